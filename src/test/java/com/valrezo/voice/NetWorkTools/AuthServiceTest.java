/*
 * Robolectric tests of AuthService against a local AipServer, which each test starts fresh and
 * stops afterwards. A picture with known text is drawn into a temporary PNG. The tests then check
 * the token request and general text recognition, both when they succeed and when they are
 * refused.
 */
package com.valrezo.voice.NetWorkTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidubce.aip.AipServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The access token and the text in a picture, from the text-recognition server. */
@RunWith(RobolectricTestRunner.class)
public class AuthServiceTest {
    /**
     * The application context goes to every recognition call, so calls within one test share
     * whatever that context stores.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();
    private AipServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = AipServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static File pictureOf(String text) throws Exception {
        // Black 48-point text on a white 640 by 120 image, with the baseline at y 80 to leave room
        // above for the glyphs. Antialiasing keeps the letter edges smooth.
        BufferedImage image = new BufferedImage(640, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 120);
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font("DejaVu Sans", Font.PLAIN, 48));
        g.drawString(text, 20, 80);
        g.dispose();
        File file = File.createTempFile("ocr", ".png");
        // The temporary file is deleted when the JVM exits.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void tokenIsIssuedAndThePictureIsRead() throws Exception {
        assertNotNull(AuthService.getAuth("my-api-key", "my-secret-key"));
        JSONObject answer = AuthService.getGeneralBasicResult(mApp, pictureOf("HELLO WORLD").getPath(), 0);
        // The picture holds exactly one line, so there is one result, and its words equal the
        // drawn text.
        assertEquals(1, answer.getInt("words_result_num"));
        assertEquals("HELLO WORLD", answer.getJSONArray("words_result").getJSONObject(0).getString("words"));
    }

    @Test
    public void emptyCredentialsAndUnknownTokenAreRefused() throws Exception {
        // Empty credentials give null rather than a token.
        assertNull(AuthService.getAuth("", ""));
        File picture = pictureOf("HELLO");
        // This first recognition succeeds and so leaves a token behind for the next server to
        // reject.
        assertTrue(AuthService.getGeneralBasicResult(mApp, picture.getPath(), 0).has("words_result"));
        // a new server does not know the token saved from the old one
        mServer.stop();
        mServer = AipServer.start();
        JSONObject answer = AuthService.getGeneralBasicResult(mApp, picture.getPath(), 0);
        // The restarted server answers with error code 110 instead of words_result.
        assertEquals(110, answer.getInt("error_code"));
    }
}
