/*
 * Every server call goes through one pipeline. A public method builds form fields with fields(),
 * and post, postList or postReport picks how the answer body is read. execute binds the request to
 * that parser, and run does the work on TaskManager's worker, then posts the result back through a
 * main-looper Handler. showProgress and handleResponse bracket each call, so the dialog opened
 * before the task is dismissed on the main thread on success and on failure. postList, postReport
 * and getComparisonReports throw from accepted, so answers with status false take the error path
 * there. Only postMessageForPushNotification bypasses run.
 */
package com.cybetor.network;

import android.os.Handler;
import android.os.Looper;

import com.cybetor.base.BaseActivity;
import com.cybetor.models.LoginResponse;
import com.cybetor.models.chat.MessagesHistoryRequest;
import com.cybetor.models.chat.MessagesHistoryResponse;
import com.cybetor.models.chat.group.GroupMessagesHistoryRequest;
import com.cybetor.models.chat.group.GroupMessagesHistoryResponse;
import com.cybetor.models.fcm.GroupConversation;
import com.cybetor.models.fcm.PushMessageRequest;
import com.network.background.Task;
import com.network.background.TaskManager;
import java.io.IOException;
import com.cybetor.models.login.LoginRequest;
import com.cybetor.models.clients.ClientsResponse;
import com.cybetor.models.clients.Message;
import com.cybetor.models.documents.Document;
import com.cybetor.models.events.Event;
import com.cybetor.models.notifications.Notification;
import com.cybetor.models.training.TrainingVideosResponse;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cybetor.models.ModulesResponse;
import com.cybetor.models.appointments.AppointmentsResponse;
import com.cybetor.models.appointments.locations.request.AppointmentLocationRequest;
import com.cybetor.models.appointments.locations.response.AppointmentLocationInfoResponse;
import com.cybetor.models.BaseResponse;
import com.cybetor.models.badges.BadgesResponse;
import com.cybetor.models.badges.RequestRewardBadge;
import com.cybetor.models.specials.SpecialsRequest;
import com.cybetor.models.specials.SpecialsResponse;
import com.cybetor.models.staff.OtherStaffResponse;
import com.cybetor.models.switches.LocationBasedStaffResponse;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.models.dashboard.DashboardGraphReport;
import com.cybetor.models.dashboard.DashboardReport;
import com.cybetor.models.dashboard.dynamic.DynamicReportResponse;
import com.cybetor.models.dashboard.dynamic.RequestDashboardInternalGraph;
import com.cybetor.models.dashboard.dynamic.RequestStaffReport;
import com.cybetor.models.reports.BasePreBookRpct;
import com.cybetor.models.reports.PreBookDetail;
import com.cybetor.models.reports.RpctReportDetail;
import com.cybetor.models.reports.ServiceRetailResponse;
import com.cybetor.models.requests.RequestServiceAndRetailReports;
import com.cybetor.models.requests.ServiceType;
import com.cybetor.models.requests.BaseRequest;
import com.cybetor.ui.managers.ParseManager;
import com.cybetor.utils.Config;
import com.fenvarix.R;
import com.network.Request;
import com.network.RequestTask;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Calls the salon server. Each call runs on a worker thread; the parsed answer is handed to its
 * OnResponse on the main thread. A failed call (no connection, an HTTP error or an unreadable
 * answer) goes to handleError; an answer with status false goes to the caller like any other.
 */
public class RequestManager {

    /** Turns the body of an answer into the value handed to the caller. */
    protected interface Parser<T> {
        /**
         * Runs on the worker thread; any exception it throws reaches handleError on the main
         * thread.
         */
        T parse(String body) throws Exception;
    }

    /** Work done on a worker thread; its value is handed to the caller. */
    protected interface Work<T> {
        /**
         * Unlike Parser it gets no body, so run can wrap work that is not a POST, such as the
         * download in downloadFile.
         */
        T run() throws Exception;
    }

    /**
     * May be null: every use of it in this class checks for null first, so a manager without an
     * activity runs its calls with no dialog or snackbar.
     */
    protected final BaseActivity activity;
    /**
     * Not final, so setShowProgress can change it. It is read both when a call starts and when it
     * ends, so change it only between calls, or a dialog may stay open or a missing one may be
     * dismissed.
     */
    private boolean showProgress;
    private final boolean showError;

    /**
     * Shows both the progress dialog and the error snackbar.
     */
    public RequestManager(BaseActivity activity) {
        this(activity, true, true);
    }

    public RequestManager(BaseActivity activity, boolean showProgress, boolean showError) {
        this.activity = activity;
        this.showProgress = showProgress;
        this.showError = showError;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * run calls this on the caller's thread before queuing the task, and it touches the activity's
     * UI, so calls must start on the main thread.
     */
    public void showProgress() {
        if (showProgress && activity != null) {
            activity.showProgress(activity.getString(R.string.please_wait));
        }
    }

    /**
     * This only dismisses the progress dialog. run calls it before passing the answer on, and
     * handleError calls it on failure, so each shown dialog is dismissed once per call.
     */
    public void handleResponse() {
        if (showProgress && activity != null) {
            activity.dismissProgress();
        }
    }

    /**
     * Runs on the main thread. The stack trace is printed even when showError is false, and the
     * caller's OnResponse is never called for a failed call.
     */
    protected void handleError(Throwable error) {
        error.printStackTrace();
        handleResponse();
        if (showError && activity != null) {
            activity.showSnackBar(activity.getString(R.string.error_try_again));
        }
    }

    /** The request's fields under their serialized names, plus the extra key and value pairs. */
    protected static HashMap<String, String> fields(BaseRequest request, String... extra) {
        // A null request starts an empty map, which getSalonModules relies on; otherwise the map
        // starts from request.toSerializedData().
        HashMap<String, String> data = request == null ? new HashMap<String, String>() : request.toSerializedData();
        // extra is read as key and value pairs. i + 1 < length drops a trailing unpaired key, and
        // a null value skips its pair, so fields(r, "time_type", null) adds nothing. A pair
        // replaces any request field, or any earlier pair, with the same key.
        for (int i = 0; i + 1 < extra.length; i += 2) {
            if (extra[i + 1] != null) {
                data.put(extra[i], extra[i + 1]);
            }
        }
        return data;
    }

    /**
     * Gson reads the answer into type with no status check, so an answer with status false reaches
     * onResponse.
     */
    protected <T> void post(String path, HashMap<String, String> fields, Class<T> type, OnResponse<T> onResponse) {
        execute(Request.postRawRequest(Config.url(path), fields), parser(type), onResponse);
    }

    /** Reads the answer into type with Gson. */
    protected static <T> Parser<T> parser(final Class<T> type) {
        // The lambda runs on the worker thread, inside the Work that execute builds.
        return body -> ParseManager.parse(body, type);
    }

    protected <T> void execute(final Request request, final Parser<T> parser, final OnResponse<T> onResponse) {
        // The network call and the parse both happen on the worker. An IOException from
        // processRequest and any parse exception both take the handleError path.
        run(() -> parser.parse(RequestTask.processRequest(request)), onResponse);
    }

    protected <T> void run(final Work<T> work, final OnResponse<T> onResponse) {
        // The dialog is shown before queuing, so it is up before the task can finish and call
        // handleResponse.
        showProgress();
        TaskManager.getInstance().execute(new Task() {
            @Override
            protected void runInBackground() {
                try {
                    // A null result is passed on as null, not treated as an error; postList
                    // returns null, for example, when its key is absent.
                    final T response = work.run();
                    // Going back through the main looper lets onResponse touch views; response is
                    // final so the Runnable can capture it.
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            handleResponse();
                            // onResponse may be null: the call still runs and the dialog is still
                            // dismissed.
                            if (onResponse != null) {
                                onResponse.onResponse(response);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // The error goes to the main thread because handleError dismisses the dialog
                    // and shows the snackbar.
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            handleError(e);
                        }
                    });
                }
            }
        });
    }

    protected static void onMainThread(Runnable runnable) {
        // Each Handler is bound to the main looper, so this works from any calling thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // Sign-in

    public void login(LoginRequest request, OnResponse<LoginResponse> onResponse) {
        post("login", fields(request), LoginResponse.class, onResponse);
    }

    // Salon: events, documents, training videos, notifications, clients

    public void getEvents(String salonId, OnResponse<List<Event>> onResponse) {
        // Uses postList, not post: the list is read from the answer's "events" key, and an answer
        // with status false becomes an error.
        postList("salon/events", fields(new BaseRequest(salonId)), "events", Event.class, onResponse);
    }

    public void addEvent(Event event, OnResponse<BaseResponse> onResponse) {
        post("salon/events/add", eventFields(event), BaseResponse.class, onResponse);
    }

    public void updateEvent(Event event, OnResponse<BaseResponse> onResponse) {
        post("salon/events/update", eventFields(event), BaseResponse.class, onResponse);
    }

    /** The event's fields, with the salon, its events module and the staff member saving it. */
    private static HashMap<String, String> eventFields(Event event) {
        // Salon, module and staff are read from UserManager at call time, so a user with a salon
        // must be signed in. Non-null pairs replace any event fields with the same name.
        return fields(event, "salon_id", UserManager.getMySalon().salonId, "module_id",
                UserManager.getMySalon().getEventModuleId(), "staff_id", UserManager.getCurrentUser().staffId);
    }

    public void getSalonDocuments(String salonId, OnResponse<List<Document>> onResponse) {
        postList("salon/documents", fields(new BaseRequest(salonId)), "documents", Document.class, onResponse);
    }

    /** Saves the file at url into the app's folder folderName and hands back its local path. */
    public void downloadFile(final String folderName, final String url, final OnResponse<String> onResponse) {
        // The file is named by FileUtils.getFileName(url) inside the app folder folderName. The
        // value handed back is its absolute path, not a server body.
        run(() -> RequestTask.download(url, new File(FileUtils.getAppDirectory(folderName), FileUtils.getFileName(url)))
                .getAbsolutePath(), onResponse);
    }

    public void getTrainingVideos(BaseRequest request, OnResponse<TrainingVideosResponse> onResponse) {
        post("salon/training_videos", fields(request), TrainingVideosResponse.class, onResponse);
    }

    public void getNotifications(BaseRequest request, OnResponse<List<Notification>> onResponse) {
        // Adds the signed-in user's staff_id on top of the request's fields, replacing any
        // staff_id the request holds.
        postList("salon/notifications", fields(request, "staff_id", UserManager.getCurrentUser().staffId),
                "notifications", Notification.class, onResponse);
    }

    public void readNotification(Notification notification, OnResponse<BaseResponse> onResponse) {
        // myStaff supplies the signed-in user's salon_id and staff_id; notification_id is added
        // only when it is non-null.
        post("salon/notifications/read", fields(myStaff(), "notification_id", notification.notificationId),
                BaseResponse.class, onResponse);
    }

    public void getStaffClients(OnResponse<ClientsResponse> onResponse) {
        post("clients", fields(myStaff()), ClientsResponse.class, onResponse);
    }

    /** Sends the message's JSON parts as form fields: "messages" (the receivers) and "message". */
    public void sendClientMessage(Message message, OnResponse<BaseResponse> onResponse) {
        JSONObject json = message.toJson();
        // String.valueOf turns the "messages" part into JSON text, so a missing part is sent as
        // "null". optString sends an empty "message" when that part is absent.
        post("clients/send_message", fields(myStaff(), "messages", String.valueOf(json.opt("messages")),
                "message", json.optString("message")), BaseResponse.class, onResponse);
    }

    private static BaseRequest myStaff() {
        // Read from UserManager on every call, never cached, so it reflects whoever is signed in
        // at that moment.
        return new BaseRequest(UserManager.getMySalon().salonId, UserManager.getCurrentUser().staffId);
    }

    /** Hands back the list under key of the answer; a refused call goes to handleError. */
    private <T> void postList(String path, HashMap<String, String> fields, final String key, final Class<T> type, OnResponse<List<T>> onResponse) {
        // TypeToken.getParameterized builds List<type> at runtime, which a plain Class cannot
        // express because of erasure. optString(key, null) gives null for a missing key, and Gson
        // returns null for null text, so the caller gets a null list.
        execute(Request.postRawRequest(Config.url(path), fields), body ->
                new Gson().fromJson(accepted(body).optString(key, null), TypeToken.getParameterized(List.class, type).getType()), onResponse);
    }

    /** The answer as JSON; one with status false is a failed call. */
    private static JSONObject accepted(String body) throws Exception {
        // A body that is not a JSON object throws JSONException here, and that also reaches
        // handleError.
        JSONObject json = new JSONObject(body);
        // optBoolean is false when status is missing or not true, so such answers fail too; the
        // exception text is the server's message, or "" when it has none.
        if (!json.optBoolean("status")) throw new Exception(json.optString("message"));
        return json;
    }

    // Badges, staff directory, switching staff

    public void getBadges(BaseRequest request, OnResponse<BadgesResponse> onResponse) {
        post("badges", fields(request), BadgesResponse.class, onResponse);
    }

    public void rewardBadge(RequestRewardBadge request, OnResponse<BaseResponse> onResponse) {
        post("badges/reward", fields(request), BaseResponse.class, onResponse);
    }

    public void getSalonLocationsAndUsers(BaseRequest request, OnResponse<LocationBasedStaffResponse> onResponse) {
        post("staff/locations", fields(request), LocationBasedStaffResponse.class, onResponse);
    }

    public void getChatUsers(BaseRequest request, OnResponse<OtherStaffResponse> onResponse) {
        post("staff/others", fields(request), OtherStaffResponse.class, onResponse);
    }

    /** Signs in as the request's staff member: the same answer as login. */
    public void switchLogin(BaseRequest request, OnResponse<LoginResponse> onResponse) {
        // Read without a status check, so a refused switch reaches the caller as a LoginResponse.
        post("staff/switch_login", fields(request), LoginResponse.class, onResponse);
    }

    // Specials

    public void getOwnerSpecials(SpecialsRequest request, OnResponse<SpecialsResponse> onResponse) {
        // The fields come from request.toData() rather than fields(), so nothing is added to them
        // here.
        post("specials", request.toData(), SpecialsResponse.class, onResponse);
    }

    /** Adds a special, or changes it when the request holds its id; a given image goes as a file part. */
    public void addSpecial(SpecialsRequest request, File image, OnResponse<BaseResponse> onResponse) {
        // request.toJson() gives the non-file data of the multipart upload; the answer is read
        // with no status check.
        execute(Request.postFileUpload(Config.url("specials/save"), "specialsImage", image, request.toJson()),
                parser(BaseResponse.class), onResponse);
    }

    public void deleteSpecial(SpecialsRequest request, OnResponse<BaseResponse> onResponse) {
        post("specials/delete", request.toData(), BaseResponse.class, onResponse);
    }

    // Owner dashboard

    public void getDashboardReport(BaseRequest request, String timeType, OnResponse<DashboardReport> onResponse) {
        // postReport, unlike post, turns an answer with status false into an error, so the
        // dashboard callbacks only see accepted answers.
        postReport("dashboard", fields(request, "time_type", timeType), DashboardReport.class, onResponse);
    }

    public void getDashboardGraphReport(BaseRequest request, String serviceType, String timeType, OnResponse<DashboardGraphReport> onResponse) {
        // Each extra field is left out when its value is null, so the server gets only the values
        // given.
        postReport("dashboard/graph", fields(request, "service_type", serviceType, "time_type", timeType), DashboardGraphReport.class, onResponse);
    }

    public void getDynamicDashboardData(BaseRequest request, String timeType, OnResponse<DynamicReportResponse> onResponse) {
        postReport("dashboard/dynamic", fields(request, "time_type", timeType), DynamicReportResponse.class, onResponse);
    }

    public void getDynamicDashboardGraphReport(RequestDashboardInternalGraph request, String timeType, OnResponse<DashboardGraphReport> onResponse) {
        postReport("dashboard/dynamic/graph", fields(request, "time_type", timeType), DashboardGraphReport.class, onResponse);
    }

    public void getDynamicStaffDashboardGraphReport(RequestDashboardInternalGraph request, String timeType, OnResponse<DashboardGraphReport> onResponse) {
        postReport("dashboard/dynamic/staff_graph", fields(request, "time_type", timeType), DashboardGraphReport.class, onResponse);
    }

    /** As post, but an answer with status false is a failed call. */
    private <T> void postReport(String path, HashMap<String, String> fields, final Class<T> type, OnResponse<T> onResponse) {
        execute(Request.postRawRequest(Config.url(path), fields), body -> {
            accepted(body);
            return ParseManager.parse(body, type);
        }, onResponse);
    }

    // Reports

    /** The comparison report, read into the model its service type's figures fit. */
    public void getComparisonReports(BaseRequest request, OnResponse<BasePreBookRpct> onResponse, String serviceType, String timeType) {
        // fields() leaves out a null serviceType, but the switch on a null String throws a
        // NullPointerException on the worker, which goes to handleError.
        execute(Request.postRawRequest(Config.url("comparisonReports"), fields(request, "service_type", serviceType, "time_type", timeType)), body -> {
            JSONObject json = accepted(body);
            // Worked case: ServiceType.SERVICE gives RpctReportDetail(json, SERVICE), which reads
            // the averages by that type's fields. A value not listed here falls to default and
            // gets the plain RPCT model.
            switch (serviceType) {
                case ServiceType.BOOKED_BIZ:
                case ServiceType.COLOR_BIZ:
                    return new PreBookDetail(json, serviceType);
                case ServiceType.PREBOOK_MILL:
                case ServiceType.REBOOK_BIZ:
                    return new PreBookDetail(json);
                case ServiceType.SERVICE:
                case ServiceType.COLOR_MILL:
                    return new RpctReportDetail(json, serviceType);
                default:
                    return new RpctReportDetail(json);
            }
        }, onResponse);
    }

    /** url and range are empty or repeat the request's date range, which the server reads. */
    public void getServiceRetailReports(String url, RequestServiceAndRetailReports request, String range, OnResponse<ServiceRetailResponse> onResponse) {
        // Only the request's fields are sent, and url and range are never read; the answer must
        // carry status true.
        postReport("serviceRetailReports", fields(request), ServiceRetailResponse.class, onResponse);
    }

    public void getDynamicStaffReportData(RequestStaffReport request, String timeType, OnResponse<DynamicReportResponse> onResponse) {
        // Goes through postReport like the dashboard calls, so an answer with status false goes to
        // handleError.
        postReport("staffDynamicReport", fields(request, "time_type", timeType), DynamicReportResponse.class, onResponse);
    }

    // Chat

    public void getChatMessagesHistory(int offset, MessagesHistoryRequest request, OnResponse<MessagesHistoryResponse> onResponse) {
        // offset is sent as text, e.g. 20 becomes "20", replacing any offset field of the request.
        post("chat/history", fields(request, "offset", String.valueOf(offset)), MessagesHistoryResponse.class, onResponse);
    }

    /** The salon's chat groups, each with its id and name. */
    public void getChatGroups(BaseRequest request, OnResponse<List<GroupConversation>> onResponse) {
        // Read from the answer's "groups" key; an answer with status false goes to handleError.
        postList("chat/groups", fields(request), "groups", GroupConversation.class, onResponse);
    }

    public void getGroupChatMessagesHistory(int offset, GroupMessagesHistoryRequest request, OnResponse<GroupMessagesHistoryResponse> onResponse) {
        post("chat/group_history", fields(request, "offset", String.valueOf(offset)), GroupMessagesHistoryResponse.class, onResponse);
    }

    /** Fire-and-forget: no progress, answer or error is shown. */
    public void postMessageForPushNotification(PushMessageRequest request) {
        // Built on the caller's thread and sent on a worker without run. The body is read and
        // thrown away, and only an IOException is caught and printed.
        final Request push = Request.postRawRequest(Config.url("chat/push_message"), fields(request));
        TaskManager.getInstance().execute(new Task() {
            @Override
            protected void runInBackground() {
                try {
                    RequestTask.processRequest(push);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Social media upload and appointments

    public void getSalonModules(String salonId, OnResponse<ModulesResponse> onResponse) {
        // With no request object, fields(null, ...) starts from an empty map, so salon_id is the
        // only field.
        post("salon/modules", fields(null, "salon_id", salonId), ModulesResponse.class, onResponse);
    }

    /** The request is a multipart upload (SMURequest.toRequest). */
    public void uploadSocialMediaFile(Request request, OnResponse<BaseResponse> onResponse) {
        // The caller builds the Request, so this adds only threading, progress handling and
        // BaseResponse parsing, with no status check.
        execute(request, parser(BaseResponse.class), onResponse);
    }

    public void getAppointmentsLocations(AppointmentLocationRequest request, OnResponse<AppointmentLocationInfoResponse> onResponse) {
        post("appointments/locations", fields(request), AppointmentLocationInfoResponse.class, onResponse);
    }

    /** The appointments of the request's salon and staff on date (yyyy-MM-dd). */
    public void getAppointments(BaseRequest request, String date, OnResponse<AppointmentsResponse> onResponse) {
        // date is sent as its own field, replacing any "date" the request holds; a null date is
        // left out.
        post("appointments", fields(request, "date", date), AppointmentsResponse.class, onResponse);
    }
}
