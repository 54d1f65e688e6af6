/*
 * Tests drive the activities through Robolectric by clicking views and reading the intent each
 * click starts. Helpers build an activity, click a view and sign in as user 1001. The tests chain
 * menu clicks to reach each page, then check its views, the toast and what UserHelper stored.
 * Tests that sign in need the login service, so the class waits for it before any test runs.
 */
package com.velrino.erawan.erawanfarmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.net.Socket;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// The app's pages from Login_page on, against the EFIService stand-in that mvn test starts (stubs/EFIService).
@RunWith(RobolectricTestRunner.class)
public class FarmerAppTest {

    @BeforeClass
    public static void waitForEFIService() throws Exception {
        for (int port : new int[] {8080, 443}) {
            for (int i = 0; i < 100; i++) {
                try (Socket socket = new Socket("127.0.0.1", port)) {
                    break;
                } catch (java.io.IOException e) {
                    Thread.sleep(100);
                }
            }
        }
    }

    private static <T extends Activity> T open(Class<T> page, Intent intent) {
        // setup() takes the activity through create, start and resume, so onCreate has wired the
        // listeners before any click.
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns the intent of the activity the click started, or null when it started none, as
        // after a wrong password.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Login_page signIn(String password) {
        Login_page login = open(Login_page.class, null);
        ((EditText) login.findViewById(R.id.txtUser)).setText("1001");
        ((EditText) login.findViewById(R.id.txtPass)).setText(password);
        return login;
    }

    private static Intent menuAfterSignIn() {
        return click(signIn("1234"), R.id.btnLogin);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void signInKeepsTheFarmerAndTheMenuHandsHimOn() {
        Login_page wrong = signIn("0000");
        // Password 0000 is refused: no activity starts, the error toast shows, and no login flag
        // is stored.
        assertNull(click(wrong, R.id.btnLogin));
        assertEquals("โควต้าหรือรหัสผ่านไม่ถูกต้อง", ShadowToast.getTextOfLatestToast());
        assertFalse(new UserHelper(wrong).getLoginStatus());

        Login_page login = signIn("1234");
        Intent menu = click(login, R.id.btnLogin);
        assertEquals(page2_menu.class.getName(), menu.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("11", new UserHelper(login).getMemberID());

        // Opening the menu with the intent the login started gives the menu the extras; button2
        // then passes them on to pageQ.
        Intent queue = click(open(page2_menu.class, menu), R.id.button2);
        assertEquals(pageQ.class.getName(), queue.getComponent().getClassName());
        assertEquals("1001", queue.getStringExtra("strquota_code"));
        assertEquals("สมชาย ใจดี", queue.getStringExtra("strquota_name"));
    }

    @Test
    public void farmerRecordShowsTheSignedInFarmer() {
        Intent record = click(open(page2_menu.class, menuAfterSignIn()), R.id.button1);
        page3_farmerIn page = open(page3_farmerIn.class, record);
        assertEquals(" โควต้า : 1001", text(page, R.id.txtquota));
        assertEquals(" ชื่อ-สกุล : สมชาย ใจดี", text(page, R.id.txtname));
        assertEquals(" จำนวนส่งอ้อย(ตัน) : 120.5 ตัน", text(page, R.id.txtsentcanenet));
    }

    @Test
    public void signedOutPagesSendToLogin() {
        // With nobody signed in, creating page3_farmerIn immediately starts Login_page.
        Intent next = shadowOf(open(page3_farmerIn.class, null)).getNextStartedActivity();
        assertEquals(Login_page.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void queueListsTheFarmersRowsAndSearchesByDate() {
        pageQ page = open(pageQ.class, click(open(page2_menu.class, menuAfterSignIn()), R.id.button2));
        ListView list = (ListView) page.findViewById(R.id.listView1);
        assertEquals(3, list.getAdapter().getCount());

        EditText search = (EditText) page.findViewById(R.id.editText);
        // After two typed digits, the field holds "12/", so a slash is added automatically. The
        // list then narrows to the two rows whose plot_date_cut contains "12/".
        search.append("1");
        search.append("2");
        assertEquals("12/", search.getText().toString());
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        for (int i = 0; i < rows.getCount(); i++) {
            assertTrue(((Map<?, ?>) rows.getItem(i)).get("plot_date_cut").toString().contains("12/"));
        }

        shadowOf(list).performItemClick(0);
        assertEquals(pagelast.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        search.setText("");
        // A range typed one character at a time keeps its own slashes and dash unchanged, and no
        // row matches it.
        for (char c : "1/01/2027-12/02/2027".toCharArray()) {
            search.append(String.valueOf(c));
        }
        assertEquals("1/01/2027-12/02/2027", search.getText().toString());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void qrCodeCarriesTheQuotaCode() throws Exception {
        // The extras are built by hand instead of through sign-in, so this test needs no login
        // service.
        Intent menu = new Intent().putExtra("strquota_code", "1001").putExtra("strquota_name", "สมชาย ใจดี");
        pageQR page = open(pageQR.class, click(open(page2_menu.class, menu), R.id.button3));
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.imageView2)).getDrawable()).getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Reads the shown bitmap back through zxing's QR reader to check that it encodes exactly
        // the quota code.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        assertEquals("1001", new QRCodeReader().decode(image).getText());

        // With an empty quota code, no code is expected; the text view carries the error
        // "Required" instead.
        menu.putExtra("strquota_code", "");
        page = open(pageQR.class, click(open(page2_menu.class, menu), R.id.button3));
        assertEquals("Required", ((TextView) page.findViewById(R.id.txtTest)).getError().toString());
    }
}
