/*
 * Robolectric tests that pin down the shared helpers: date and time parsing and formatting, number
 * parsing and currency text, the recycled list's add, update and remove rules, the search filter's
 * publishing, and the stored login session. The list test drives a minimal Screen activity with an
 * empty Adapter. The session test wipes a private static cache by reflection to act as a restart.
 */
package com.cybetor.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cybetor.models.LoginResponse;
import com.cybetor.models.fcm.ChatMessage;
import com.cybetor.models.login.LoginRequest;
import com.cybetor.ui.managers.ParseManager;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.ui.managers.UserPreferences;
import com.cybetor.utils.Globals;
import com.cybetor.utils.TimeUtils;
import com.cybetor.utils.Utils;
import com.fenvarix.App;
import com.fenvarix.ui.screens.salon.events.EventDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules of the base layer that the screens' jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    @Test
    public void datesAreReformattedAndSplit() throws Exception {
        assertEquals("03-05-2024", TimeUtils.formatDateStr("2024-03-05", "yyyy-MM-dd", "MM-dd-yyyy"));
        // Text that does not fit the source pattern is expected back unchanged.
        assertEquals("soon", TimeUtils.formatDateStr("soon", "yyyy-MM-dd", "MM-dd-yyyy"));
        TimeUtils.FormattedDate date = TimeUtils.parseDate("2024-01-15", "yyyy-MM-dd");
        assertEquals("Jan", date.month);
        assertEquals(15, date.day);
        assertEquals("2024", date.year);
        // The month number is zero-based, as in Calendar, so January is 0.
        assertEquals(0, date.monthNum);
        assertEquals(2024, date.yearNum);
        assertEquals("Dec", date.lastMonthName());
        assertEquals(date, TimeUtils.parseDate("2024-01-15", "yyyy-MM-dd"));
        assertEquals(date.hashCode(), TimeUtils.parseDate("2024-01-15", "yyyy-MM-dd").hashCode());
        try {
            // A pattern mismatch is expected to throw ParseException here, unlike formatDateStr
            // above.
            TimeUtils.parseDate("15/01/2024", "yyyy-MM-dd");
            fail();
        } catch (ParseException expected) {
        }
    }

    @Test
    public void pickedTimesReadBackInTheEventScreen() throws Exception {
        // With false, correctTime is expected to give 24-hour HH:mm; the private parseTime of the
        // event screen is called by reflection to show it reads that form back.
        String evening = TimeUtils.correctTime(19, 5, false);
        assertEquals("19:05", evening);
        Method parseTime = EventDetails.class.getDeclaredMethod("parseTime", String.class);
        parseTime.setAccessible(true);
        Calendar read = (Calendar) parseTime.invoke(new EventDetails(), evening);
        assertEquals(19, read.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, read.get(Calendar.MINUTE));

        // The end must be strictly after the start: morning before evening passes, the reverse and
        // equal times fail, 12-hour text with AM and PM is accepted, and an empty start fails.
        assertTrue(TimeUtils.isValidTime(TimeUtils.correctTime(9, 0, false), evening));
        assertFalse(TimeUtils.isValidTime(evening, "09:00"));
        assertFalse(TimeUtils.isValidTime("19:05", "19:05"));
        assertTrue(TimeUtils.isValidTime("9:30 AM", "1:00 PM"));
        assertFalse(TimeUtils.isValidTime("", "10:00"));
    }

    @Test
    public void numbersAreReadAndShownSafely() {
        // A float keeps its fraction, an int has none, and the two-argument form with false gives
        // grouped text with two decimals and no symbol.
        assertEquals("$12.5", Utils.formatWithCurrency(12.5f));
        assertEquals("$15", Utils.formatWithCurrency((int) 15f));
        assertEquals("1,234.57", Utils.formatWithCurrency(1234.567, false));
        // Expected to come out as exactly 25.33, two decimals.
        assertEquals(25.33, Utils.correctValue(25.3333), 0);
        // Parsing falls back to zero on null or bad text and accepts a leading space.
        assertEquals(0f, Utils.parseFloat(null), 0);
        assertEquals(2.5f, Utils.parseFloat(" 2.5"), 0);
        assertEquals(0L, Utils.parseLong("abc"));
        // isValid rejects the literal text null, blank text and an empty list.
        assertFalse(Utils.isValid("null"));
        assertFalse(Utils.isValid(" "));
        assertFalse(Utils.isValid(new ArrayList<String>()));
    }

    /**
     * Minimal host for BaseRecycledActivity: the RecyclerView gets the id that getRecyclerViewId
     * returns.
     */
    public static class Screen extends BaseRecycledActivity<ChatMessage, Adapter> {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            RecyclerView list = new RecyclerView(this);
            list.setId(android.R.id.list);
            setContentView(list);
        }

        @Override
        protected Adapter newAdapter() {
            return new Adapter();
        }

        @Override
        protected int getRecyclerViewId() {
            return android.R.id.list;
        }
    }

    /**
     * Binds nothing and makes bare views, since only the item list and count are checked.
     */
    public static class Adapter extends BaseRecycledAdapter<ChatMessage, BaseRecycledHolder> {
        @Override
        protected void onBindHolder(BaseRecycledHolder holder, ChatMessage item, int position) {
        }

        @Override
        public BaseRecycledHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseRecycledHolder(new View(parent.getContext()));
        }
    }

    private static ChatMessage message(String key, String content) {
        ChatMessage message = new ChatMessage();
        message.key = key;
        message.content = content;
        return message;
    }

    @Test
    public void recycledListUpdatesByEqualityAndSharesItsItems() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.setVerticalAdapter(Arrays.asList(message("a", "1")));
        screen.addOrUpdateItem(message("b", "2"));
        // The test expects items to match by key: this edit replaces the first a in place, so the
        // size stays 2.
        screen.addOrUpdateItem(message("a", "edited"));
        assertEquals(2, screen.getItems().size());
        assertEquals("edited", screen.getItems().get(0).content);

        // True because c is new; false when every given item is already there.
        assertTrue(screen.addAllIfNotExist(Arrays.asList(message("b", "2"), message("c", "3"))));
        assertFalse(screen.addAllIfNotExist(Arrays.asList(message("c", "3"))));
        screen.addMoreItemsBeforeExisting(Arrays.asList(message("z", "0")));
        // Removed by key though its content differs; the final order z, a, c shows z went first.
        screen.removeItem(message("b", ""));
        List<String> keys = new ArrayList<>();
        for (ChatMessage item : screen.getItems()) keys.add(item.key);
        assertEquals(Arrays.asList("z", "a", "c"), keys);
        // The adapter count tracks the activity's list, so both views share the items.
        assertEquals(3, screen.adapter.getItemCount());
    }

    @Test
    public void searchFilterPublishesTheMatches() {
        final List<List<String>> published = new ArrayList<>();
        final boolean[] submitted = {false};
        SearchFilter<String> filter = new SearchFilter<String>(Arrays.asList("Anna", "Bob", "Hannah")) {
            @Override
            protected boolean matches(String item, String query) {
                return item.toLowerCase().contains(query);
            }

            @Override
            public void publishResults(List<String> filtered) {
                published.add(filtered);
            }

            @Override
            public void onQueryTextSubmit() {
                submitted[0] = true;
            }
        };
        // The query is expected to be trimmed and lowercased before matches, so it finds both
        // names containing an; an empty query publishes all items, and a submitted query both
        // filters and calls the no-argument hook.
        filter.onQueryTextChange(" AN ");
        filter.onQueryTextChange("");
        filter.onQueryTextSubmit("bob");
        assertEquals(Arrays.asList(Arrays.asList("Anna", "Hannah"), Arrays.asList("Anna", "Bob", "Hannah"),
                Arrays.asList("Bob")), published);
        assertTrue(submitted[0]);
    }

    @Test
    public void sessionIsKeptAcrossRestartsUntilSignOut() throws Exception {
        // setLoginResponse with false is expected to store the response, and the reports URL lands
        // in preferences.
        LoginResponse response = ParseManager.parse("{\"status\":true,\"staff_id\":\"3\",\"salon_id\":\"101\","
                + "\"new_reports_url\":\"reports/v2\",\"modules\":[{\"moduleId\":\"12\",\"moduleType\":\"Specials\"}]}",
                LoginResponse.class);
        UserPreferences.saveLoginRequest(new LoginRequest("a@b.test", "pw", "BELLA", "android", ""));
        UserManager.setLoginResponse(response, false);
        assertEquals("reports/v2", Globals.loadPreferences(App.get(), "new_reports_url"));

        // a restart: only what was stored is left
        Field cached = UserManager.class.getDeclaredField("loginResponse");
        cached.setAccessible(true);
        cached.set(null, null);
        assertEquals("3", UserManager.getCurrentUser().staffId);
        assertTrue(UserManager.getCurrentUser().isSwitched());
        assertEquals("101", UserManager.getMySalon().salonId);
        assertEquals("12", UserManager.getSpecialModuleId());
        // A module type absent from the response gives an empty id, not null.
        assertEquals("", UserManager.getSocialMediaModuleId());
        assertEquals("BELLA", UserPreferences.loginRequest().toData().get("salon_code"));

        UserPreferences.clear();
        assertNull(UserPreferences.loginRequest());
        assertNull(UserManager.getCurrentUser());
    }
}
