/*
 * Checks how the login response splits into a User and a Salon and goes back to JSON, and how role
 * and salon flags are read. It also checks what the chat message and chat user maps contain, and
 * how the comparison report reads its dates and rows. The LOGIN fixture mixes flag encodings such
 * as yes, Yes, no, the number 1 and the text 1, so each reader's accepted forms are pinned.
 */
package com.cybetor.models;

import com.cybetor.models.fcm.ChatMessage;
import com.cybetor.models.fcm.ChatUser;
import com.cybetor.models.fcm.MessageType;
import com.cybetor.models.profile.Product;
import com.cybetor.models.reports.RpctReportDetail;
import com.cybetor.ui.managers.ParseManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The signed-in session's models, the chat maps and the comparison report. */
@RunWith(RobolectricTestRunner.class)
public class SessionModelsTest {

    static final String LOGIN = "{\"status\":true,\"staff_id\":\"3\",\"salon_id\":\"101\",\"name\":\"Sara\","
            + "\"owner_employee\":\"manager\",\"update_staff_access\":\"yes\",\"show_social_media_upload\":\"no\","
            + "\"product1_name\":\"A\",\"product1\":\"u1\",\"product2_name\":\"\",\"product2\":\"u2\","
            + "\"product3_name\":\"C\",\"product3\":\"u3\",\"show_clients\":\"yes\",\"show_reports\":\"no\","
            + "\"show_badges\":\"Yes\",\"integration_type\":\"Millennium\",\"team_commission\":\"Commission\","
            + "\"show_mill_formula_notes\":1,\"show_reschedule_booking\":\"1\",\"access_to_events\":\"yes\","
            + "\"department\":\"Colour\",\"new_reports_url\":\"reports/v2\","
            + "\"modules\":[{\"moduleId\":\"12\",\"moduleType\":\"Specials\"},{\"moduleId\":\"11\",\"moduleType\":\"Staff2_Events\"}]}";

    /**
     * Lists the urlKey of each product in order.
     */
    private static List<String> urlKeys(List<Product> products) {
        List<String> keys = new ArrayList<>();
        for (Product product : products) keys.add(product.urlKey);
        return keys;
    }

    @Test
    public void loginResponseSplitsIntoUserAndSalon() throws Exception {
        LoginResponse response = ParseManager.parse(LOGIN, LoginResponse.class);

        User user = response.toUser();
        assertEquals("3", user.staffId);
        // Manager comes from owner_employee, edit rights from update_staff_access yes, and
        // show_social_media_upload no turns social media off.
        assertTrue(user.isManager());
        assertTrue(user.canEditProfile);
        assertFalse(user.showSocialMedia);
        // slot 2 has no name, so it is dropped and reported missing with slot 4
        assertEquals(Arrays.asList("product1", "product3"), urlKeys(user.products));
        assertEquals(Arrays.asList("product2", "product4"), urlKeys(user.missingProducts()));

        Salon salon = response.toSalon();
        assertEquals("101", salon.getSalonId());
        assertTrue(salon.showClients());
        // show_clients yes and show_reports no map to the two show methods.
        assertFalse(salon.showReports());
        // show_badges is Yes with a capital and still reads true.
        assertTrue(salon.showBadges);
        assertTrue(salon.isMillennium());
        assertFalse(salon.isBiz());
        // team_commission set to Commission makes the salon commission based.
        assertTrue(salon.isCommissionBased());
        // show_mill_formula_notes is the number 1 and show_reschedule_booking the text 1; both
        // read true, while the absent cancel flag stays false.
        assertTrue(salon.showFormulas);
        assertTrue(salon.showReschedule);
        assertFalse(salon.showCancel);
        assertTrue(salon.canEditEvent);
        // The event module id is that of the module typed Staff2_Events.
        assertEquals("11", salon.getEventModuleId());

        JSONObject json = response.toJsonObject();
        assertEquals("3", json.getString("staff_id"));
        // department goes back out under the key group.
        assertEquals("Colour", json.getString("group"));
        assertEquals("reports/v2", json.getString("new_reports_url"));
        // Product URLs are written back under their slot keys.
        assertEquals("u3", json.getString("product3"));
    }

    private static User role(String ownerEmployee) {
        User user = new User();
        user.ownerEmployee = ownerEmployee;
        return user;
    }

    @Test
    public void rolesIgnoreCase() {
        // Roles compare without case; an empty role matches none.
        assertTrue(role("OWNER").isOwner());
        assertTrue(role("Manager").isManager());
        assertTrue(role("ownerandstylist").isStylistOwner());
        assertTrue(role("ownerAndStylist").showDashboard());
        // employee is neither owner nor manager.
        assertFalse(role("employee").isOwnerOrManager());
        assertFalse(role("").isOwner());
    }

    @Test
    public void salonFlagsFromEmptyValuesAreOff() {
        // Empty strings and nulls leave the flags off and the event module id empty rather than
        // null.
        Salon salon = new Salon("102", "no", new ArrayList<Module>(), null, "Mikal", null, "", "", "", "", "", 0, "", "");
        assertFalse(salon.showClients());
        // This integration type is expected to count as both isMikal and isBiz.
        assertTrue(salon.isMikal());
        assertTrue(salon.isBiz());
        assertFalse(salon.isCommissionBased());
        assertFalse(salon.showBadges);
        assertEquals("", salon.getEventModuleId());
    }

    @Test
    public void chatMessageMapHasTheListedStoredKeys() {
        ChatMessage message = new ChatMessage();
        message.key = "k1";
        message.content = "hi";
        message.fromId = "a";
        message.toId = "b";
        message.type = MessageType.IMAGE.toString();
        message.isGroupMessage = true;
        // Only listed keys are kept, so toId is absent; isGroupMessage is listed yet expected
        // absent, and isRead appears as false though never set.
        HashMap<String, Object> map = message.toMap(Arrays.asList("key", "content", "fromID", "type", "isRead", "isGroupMessage"));
        Map<String, Object> expected = new HashMap<>();
        expected.put("key", "k1");
        expected.put("content", "hi");
        expected.put("fromID", "a");
        // type holds the lowercase text of MessageType.IMAGE.
        expected.put("type", "image");
        expected.put("isRead", false);
        assertEquals(expected, map);
        assertEquals(MessageType.IMAGE, message.messageType());
        // messageType is expected to accept the upper-case name too.
        message.type = "LOCATION";
        assertEquals(MessageType.LOCATION, message.messageType());
    }

    @Test
    public void chatUserMapHasItsStoredPropertiesOnly() {
        User user = new User();
        user.staffId = "3";
        user.name = "Sara";
        user.email = "sara@x.test";
        user.image = "img";
        user.oneSignalId = "sig";
        user.designation = "Stylist";
        // Staff id and image go out as slcStaffId and profilePicLink; designation and userIdFcm,
        // set after construction, are left out.
        ChatUser chatUser = new ChatUser(user);
        chatUser.userIdFcm = "f1";
        Map<String, Object> expected = new HashMap<>();
        expected.put("slcStaffId", "3");
        expected.put("name", "Sara");
        expected.put("email", "sara@x.test");
        expected.put("profilePicLink", "img");
        expected.put("oneSignalId", "sig");
        assertEquals(expected, chatUser.toFcmPropertiesData());
    }

    @Test
    public void comparisonReportReadsItsPeriodAndRows() throws Exception {
        JSONObject json = new JSONObject("{\"start_date\":\"2024-01-01\",\"end_date\":\"2024-03-31\",\"values\":[{\"graph_data\":["
                + "{\"key\":\"Jan\",\"avg_ser_ticket_value\":\"55\",\"avg_rpct\":\"10\",\"service_total\":\"900\"}]}]}");
        // The default constructor reads avg_ser_ticket_value into the average ticket.
        RpctReportDetail rpct = new RpctReportDetail(json);
        assertEquals("2024-01-01", rpct.getStartDate());
        assertEquals("2024-03-31", rpct.getEndDate());
        assertEquals("55", rpct.getAvgTicket().get(0).getAvgSerTicketValue());
        assertEquals("10", rpct.getAvgTicket().get(0).getAvgRpct());
        // With Service, the average ticket comes from service_total instead.
        assertEquals("900", new RpctReportDetail(json, "Service").getAvgTicket().get(0).getAvgSerTicketValue());
    }
}
