/*
 * Keeps a per-install identifier in a file named uuid under the app's files directory. setContext
 * must be called first, because createUUID reads that static context. The first call writes a
 * fresh random UUID, and later calls read it back as UTF-8. If reading or writing throws, a new
 * random UUID is returned without being saved, so a later call can give a different value.
 */
package jp.co.welrovan.diamondgirl;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * アプリ内ファイルの操作
 */
public class FileUtil {

	private static final String UUID_FILE = "uuid";
	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/**
	 * ユーザーIDを取得する。初回に作成してファイルに保存し、次回からは保存したものを返す
	 */
	public static String createUUID() {
		File file = new File(context.getFilesDir(), UUID_FILE);
		try {
			if (file.exists()) {
				byte[] data = new byte[(int) file.length()];
				FileInputStream in = new FileInputStream(file);
				try {
					in.read(data);
				} finally {
					in.close();
				}
				return new String(data, StandardCharsets.UTF_8);
			}
			String uuid = UUID.randomUUID().toString();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(uuid.getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
			return uuid;
		} catch (IOException e) {
			Log.e("FileUtil", "createUUID: " + e);
			return UUID.randomUUID().toString();
		}
	}
}
