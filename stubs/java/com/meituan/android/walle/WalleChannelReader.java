// Stand-in for Walle (com.meituan.android.walle.WalleChannelReader), which is not served. Real Walle
// reads the channel written into the APK's signing block; here the APK carries it as the asset
// file "walle_channel" (its first line, trimmed). No such asset, or an empty one, gives null.
package com.meituan.android.walle;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {

    static final String CHANNEL_ASSET = "walle_channel";

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        try (InputStream in = context.getAssets().open(CHANNEL_ASSET);
             BufferedReader reader =
                     new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            if (line == null || line.trim().isEmpty()) {
                return null;
            }
            return line.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
