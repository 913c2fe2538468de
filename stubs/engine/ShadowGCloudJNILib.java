package engine;

import com.mirorex.sdk.jni.GCloudJNILib;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Stand-in for the native GCloud/dolphin library (libgcloud, libs6dolphin, not to be had): a
 * Robolectric shadow of GCloudJNILib. uz7zip unpacks the first entry of a 7z archive (the async
 * download's files), with commons-compress; null when the data is no 7z archive.
 */
@Implements(GCloudJNILib.class)
public class ShadowGCloudJNILib {

    @Implementation
    protected static byte[] uz7zip(byte[] contents, int len) {
        try (SevenZFile archive = SevenZFile.builder()
                .setSeekableByteChannel(new SeekableInMemoryByteChannel(Arrays.copyOf(contents, len))).get()) {
            SevenZArchiveEntry entry = archive.getNextEntry();
            if (entry == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = archive.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            System.out.println("[gcloud] uz7zip: " + e);
            return null;
        }
    }
}
