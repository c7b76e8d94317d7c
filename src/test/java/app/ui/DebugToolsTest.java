/*
 * Tests crash reporting in two ways: an HTTP report sender posting to a local bank stub, and the
 * silent reporter driven through a proxy ErrorReporter. The proxy writes putCustomData and
 * removeCustomData into customData, and copies customData into sent at each handleSilentException.
 * This lets the test see which fields were set at the moment of each send, and that they are all
 * removed afterwards. JUnit 4 builds a new instance for each test, so both fields start empty.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.acra.ErrorReporter;
import org.acra.ReportField;
import org.acra.data.CrashReportData;
import org.acra.sender.ReportSenderException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubs.server.BankServer;

/**
 * Crash reporting (job S4): the ACRA sender posts a report's fields to the bank's base URL and fails on a
 * refused post; silent reports carry their level, description and return code, once, and leave the
 * reporter's custom data clean.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DebugToolsTest {

    private final Map<String, String> customData = new HashMap<>();
    private final List<Map<String, String>> sent = new ArrayList<>();

    @Test
    public void crashReportIsPostedToTheBank() throws Exception {
        BankServer server = new BankServer(0).start();
        try {
            CrashReportData report = new CrashReportData();
            report.put(ReportField.APP_VERSION_NAME, "1.0");
            report.put(ReportField.STACK_TRACE, "java.lang.IllegalStateException: boom");
            new AcraHttpReportSender(server.baseUrl(), HttpClients.ClientFactory.getDefaultClient())
                    .send(RuntimeEnvironment.getApplication(), report);
            assertEquals(1, server.crashReports().size());
            assertEquals("java.lang.IllegalStateException: boom", server.crashReports().get(0).get("STACK_TRACE"));
            assertEquals("1.0", server.crashReports().get(0).get("APP_VERSION_NAME"));
            try {
                // An unknown path under the same base URL makes the stub refuse the post. The
                // report count staying at 1 shows the refused post recorded nothing.
                new AcraHttpReportSender(server.baseUrl() + "ws/nowhere", HttpClients.ClientFactory.getDefaultClient())
                        .send(RuntimeEnvironment.getApplication(), report);
                fail("a refused report must fail");
            } catch (ReportSenderException expected) {
                assertEquals(1, server.crashReports().size());
            }
        } finally {
            // Stopped in finally, so a failing assertion still shuts the server down.
            server.stop();
        }
    }

    @Test
    public void silentReportCarriesLevelAndDescriptionOnce() {
        ErrorReporter reporter = recordingReporter();
        IllegalStateException error = new IllegalStateException("boom");
        SilentExceptionReporter.reportOnce(reporter, error, LogLevel.WARNING, "Unable to send dev report");
        // The same error instance is reported a second time, and the assertion below expects this
        // second call to send nothing.
        SilentExceptionReporter.reportOnce(reporter, error, LogLevel.WARNING, "Unable to send dev report");
        assertEquals(1, sent.size());
        assertEquals("-_WARNING_-", sent.get(0).get("-_LEVEL_-"));
        assertEquals("-_Unable to send dev report_-", sent.get(0).get("-_DESCRIPTION_-"));
        assertTrue(sent.get(0).containsKey("-_RETURN_CODE_-"));
        // An empty map after the send shows each field put for the report was removed again.
        assertTrue(customData.isEmpty());
        // Plain report with an empty description: the report is still sent, but without a
        // description key.
        SilentExceptionReporter.report(reporter, error, LogLevel.WARNING, "");
        assertEquals(2, sent.size());
        assertTrue(!sent.get(1).containsKey("-_DESCRIPTION_-"));
    }

    private ErrorReporter recordingReporter() {
        return (ErrorReporter) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ErrorReporter.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "putCustomData": return customData.put((String) args[0], (String) args[1]);
                        case "removeCustomData": return customData.remove((String) args[0]);
                        // Copies the map, so later removals do not change the recorded snapshot.
                        case "handleSilentException": sent.add(new HashMap<>(customData)); return null;
                        default: return null;
                    }
                });
    }
}
