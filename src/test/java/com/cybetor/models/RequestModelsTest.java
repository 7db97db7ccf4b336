/*
 * Checks the key-value maps, JSON and Request objects that request models build before sending. It
 * covers field names versus serialized names, left-out empty values, comma-joined lists, flags as
 * words, and form post versus file upload. Static rescheduling state in Utils is set and reset
 * around one test.
 */
package com.cybetor.models;

import com.cybetor.models.appointments.legacy.ApptObj;
import com.cybetor.models.booking.models.Opening;
import com.cybetor.models.booking.request.BookRequest;
import com.cybetor.models.dashboard.dynamic.RequestStaffReport;
import com.cybetor.models.login.LoginRequest;
import com.cybetor.models.notes.Note;
import com.cybetor.models.profile.Product;
import com.cybetor.models.profile.ProfileRequest;
import com.cybetor.models.requests.BaseRequest;
import com.cybetor.models.specials.SpecialsRequest;
import com.cybetor.ui.managers.ParseManager;
import com.cybetor.utils.Utils;
import com.network.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The request bodies the models build. */
@RunWith(RobolectricTestRunner.class)
public class RequestModelsTest {

    /**
     * Takes key, value pairs in turn; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> map(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    @Test
    public void loginRequestSendsFieldNamesOrSerializedNames() {
        // toData keys by field name, so clientId, while toSerializedData uses client_id.
        BaseRequest request = new LoginRequest("a@b.test", "pw", "BELLA", "android", "").setClientId("9");
        // the empty push_token is left out
        assertEquals(map("email", "a@b.test", "password", "pw", "salon_code", "BELLA", "device_type", "android",
                "clientId", "9"), request.toData());
        assertEquals(map("email", "a@b.test", "password", "pw", "salon_code", "BELLA", "device_type", "android",
                "client_id", "9"), request.toSerializedData());
        // The base request is expected to repeat the staff id as staffSenderId.
        assertEquals(map("salon_id", "101", "staff_id", "3", "staffSenderId", "3"),
                new BaseRequest("101", "3").toSerializedData());
    }

    @Test
    public void staffReportIdsGoOutUnderTheirSerializedNames() {
        RequestStaffReport report = new RequestStaffReport("101", "3");
        assertEquals(map("salon_id", "101", "staff_id", "3"), report.toSerializedData());
        // Here only the casing differs: salon_Id against salon_id.
        assertEquals(map("salon_Id", "101", "staff_Id", "3"), report.toData());
    }

    @Test
    public void signUpSendsEveryFieldWithNumbersAsText() {
        HashMap<String, String> data = new RequestSignUp("1990-01-31", 1, "ann@x.test", 0, "Ann", "F", "555", "Lee",
                "777", "pw", 0, 1, "3").toSerializedData();
        // All thirteen constructor values appear, with the int flags as decimal text.
        assertEquals(13, data.size());
        assertEquals("1", data.get("callme"));
        assertEquals("0", data.get("emailconfirm"));
        assertEquals("Ann", data.get("firstname"));
        assertEquals("3", data.get("satffid"));
    }

    /**
     * Service, employee and price are fixed so confirmString has a known shape.
     */
    private static Opening opening(String date, String start, String length, String service, String employee) {
        Opening opening = new Opening();
        opening.ddate = date;
        opening.cmstarttime = start;
        opening.nstartlen = length;
        opening.iservid = service;
        opening.iempid = employee;
        opening.service = "Cut";
        opening.employee = "Sara";
        opening.nprice = "40";
        return opening;
    }

    @Test
    public void bookRequestJoinsOpeningsIntoCommaLists() {
        // A static flag, so it is cleared first and restored in finally to keep it from leaking
        // into other tests.
        Utils.isRescheduling = false;
        HashMap<String, String> data = BookRequest.bookRequest("c9", Arrays.asList(
                opening("2024-05-02", "1430", "30", "s1", "e1"), opening("2024-05-03", "0900", "15", "s2", "e2"))).toData();
        // Each list keeps the openings' order, joined by commas without spaces.
        assertEquals("30,15", data.get("StartLength"));
        assertEquals("1430,0900", data.get("CheckInTime"));
        assertEquals("s1,s2", data.get("ServiceIds"));
        assertEquals("e1,e2", data.get("EmployeeIds"));
        assertEquals("c9", data.get("ClientId"));
        // The appointment date is taken from the last opening, not the first.
        assertEquals("2024-05-03", data.get("AppointmentDate"));
        // Without rescheduling, no past_ ids are sent.
        assertFalse(data.containsKey("past_ap_id"));

        Utils.isRescheduling = true;
        // While rescheduling, the ids of the parsed appointment go out as past_ap_id, past_apd_id
        // and past_staff_id.
        Utils.rescheduledAppointment = ParseManager.parse("{\"ap_id\":\"A1\",\"apd_id\":\"D1\",\"staff_id\":\"S1\"}", ApptObj.class);
        try {
            data = BookRequest.bookRequest("c9", Arrays.asList(opening("2024-05-02", "1430", "30", "s1", "e1"))).toData();
            assertEquals("A1", data.get("past_ap_id"));
            assertEquals("D1", data.get("past_apd_id"));
            assertEquals("S1", data.get("past_staff_id"));
        } finally {
            Utils.isRescheduling = false;
        }
    }

    @Test
    public void openingShowsItsTimeIn12HourForm() {
        Opening opening = opening("2024-05-02", "1430", "30", "s1", "e1");
        // 1430 becomes 02:30 PM, with two spaces between date and time; confirmString adds the
        // service, the employee, the price after a dash, and a final newline.
        assertEquals("2024-05-02  02:30 PM", opening.dateTime());
        assertEquals("Cut by Sara\n2024-05-02  02:30 PM - $40\n", opening.confirmString());
    }

    private static User user() {
        User user = new User();
        user.name = "Sara";
        user.email = "sara@x.test";
        user.designation = "Stylist";
        user.bioDescription = "Colour";
        return user;
    }

    @Test
    public void profileRequestIsAFormPostOrAnUpload() throws Exception {
        // No product gives a plain form post with the four profile fields.
        Request form = new ProfileRequest().toRequest("u", user(), (Product) null);
        assertFalse(form.isMultipart());
        assertEquals(map("name", "Sara", "email", "sara@x.test", "designation", "Stylist", "description", "Colour"), form.params);

        // A product's third argument names the text field and its fourth the file field, and the
        // profile fields are still sent.
        Request product = new ProfileRequest().toRequest("u", user(), new Product("Shampoo", "/tmp/p2.jpg", "product2_name", "product2"));
        assertEquals("product2", product.fileField);
        assertEquals("/tmp/p2.jpg", product.file.getPath());
        assertEquals("Shampoo", product.params.get("product2_name"));
        assertEquals("Sara", product.params.get("name"));

        // An empty image path stays a form post; a path makes an upload under the image field.
        assertFalse(new ProfileRequest().toRequest("u", user(), "").isMultipart());
        Request image = new ProfileRequest().toRequest("u", user(), "/tmp/me.jpg");
        assertEquals("image", image.fileField);
        assertEquals("Colour", image.params.get("description"));
    }

    @Test
    public void addNoteHasOnlyTheExposedFields() throws Exception {
        Note note = new Note("Salon", "1.5", "2.5", "Color", "Use 6N", "c1", "s1");
        note.noteId = "n1";
        note.clientName = "Ann";
        // Only the seven exposed fields are written; the note id and client name set after
        // construction are not.
        JSONObject json = note.toAddNote();
        assertEquals(7, json.length());
        assertEquals("Color", json.getString("note_name"));
        assertEquals("s1", json.getString("slc_id"));
        assertFalse(json.has("note_id"));
    }

    @Test
    public void specialsRequestSendsFlagsAsWords() throws Exception {
        SpecialsRequest request = new SpecialsRequest("101", "12", "Desc", "Title", "2024-01-01 10:00:00",
                "2024-02-01 10:00:00", "", true, false, true);
        // The three flags become Yes, Inactive and on, and the empty video URL is left out.
        HashMap<String, String> data = request.toData();
        assertEquals(9, data.size());
        assertEquals("Yes", data.get("dateSpecific"));
        assertEquals("Inactive", data.get("specialsStatus"));
        assertEquals("on", data.get("pushToUsers"));
        assertFalse(data.containsKey("specialsVideoURL"));
        // The JSON form also has nine keys, including module_id.
        JSONObject json = request.toJson();
        assertEquals(9, json.length());
        assertEquals("12", json.getString("module_id"));
        // The three-argument constructor adds specialsId.
        assertTrue(new SpecialsRequest("101", "12", "77").toData().containsKey("specialsId"));
    }
}
