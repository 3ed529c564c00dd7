package com.melvenix.test.eas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.util.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * Message files: a traceless picture is kept as the message's ".xt" file with each byte
 * XORed with 0x80, decrypted back to the picture; an existing copy is kept as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFileXorTest {

    @Test
    public void thePictureIsKeptXoredAndReadBack() throws Exception {
        byte[] picture = {0x00, 0x7f, (byte) 0x80, (byte) 0xff, 'J', 'P', 'G'};
        File source = File.createTempFile("picture", ".jpg");
        Files.write(source.toPath(), picture);
        RecMessageItem message = new RecMessageItem();
        message.msgId = "m-xor-1";

        String path = ActivityNavigator.buildEncryptedPath(ApplicationProvider.getApplicationContext(), message, source);
        assertTrue(path.endsWith(".xt") && new File(path).getName().startsWith("m-xor-1_"));
        byte[] kept = Files.readAllBytes(new File(path).toPath());
        assertEquals(picture.length, kept.length);
        for (int i = 0; i < picture.length; i++) {
            assertEquals((byte) (picture[i] ^ 0x80), kept[i]);
        }
        ByteArrayOutputStream back = new ByteArrayOutputStream();
        MessageUtils.deCrypt(new ByteArrayInputStream(kept), back);
        assertArrayEquals(picture, back.toByteArray());

        Files.write(source.toPath(), new byte[]{1, 2, 3});
        assertEquals(path, ActivityNavigator.buildEncryptedPath(ApplicationProvider.getApplicationContext(), message, source));
        assertArrayEquals(kept, Files.readAllBytes(new File(path).toPath()));
    }
}
