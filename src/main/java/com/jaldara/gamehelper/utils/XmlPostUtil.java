/*
 * Serializes every cached package entry into an apps document, with one item per key holding
 * packageName, appName, versionCode and versionName. It returns the XML as text. When isEncrypt is
 * set, it instead encrypts the XML bytes with SecurityUtils and returns them Base-encoded on a
 * single line.
 */
package com.jaldara.gamehelper.utils;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.jaldara.gamehelper.savefile.PackageMemCache;
import com.jaldara.lib.utils.core.security.Base;
import com.jaldara.lib.utils.core.security.SecurityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * 生成提交用XML数据的工具类
 */
public class XmlPostUtil {
	
	
    /**
     * 根据缓存的应用信息生成XML包体
     * @param memCache
     * @param isEncrypt
     * @return
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws IOException
     */
	public static String xmlPost(PackageMemCache memCache, boolean isEncrypt)
            throws IllegalArgumentException, IllegalStateException, IOException {
        XmlSerializer sz = Xml.newSerializer();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        sz.setOutput(out, "UTF-8");
        // Writes a standalone UTF-8 declaration, and the bytes collected in out are UTF-8.
        sz.startDocument("UTF-8", true);
        sz.startTag(null, "apps");
        
        // A failure in one entry is printed and skipped; the tags already opened for it are closed,
        // so the XML stays balanced.
        for (String key : memCache.keys()) {
            try {
                sz.startTag(null, "item");
                sz.startTag(null, "packageName");
                sz.text( getDefault(memCache.get(key).getPackageName()));
                sz.endTag(null, "packageName");
                sz.startTag(null, "appName");
                sz.text( getDefault(memCache.get(key).getAppName()));
                sz.endTag(null, "appName");
                sz.startTag(null, "versionCode");
                // versionCode is an int and always produces digits, so getDefault only matters for
                // the string fields.
                sz.text( getDefault(String.valueOf(memCache.get(key).getVersionCode())));
                sz.endTag(null, "versionCode");
                sz.startTag(null, "versionName");
                sz.text( getDefault(memCache.get(key).getVersionName()));
                sz.endTag(null, "versionName");
                sz.endTag(null, "item");
            } catch (Throwable e) {
                e.printStackTrace();
                // Depth 1 is the still-open apps element, so the loop stops there and the next
                // item starts at the right level.
                while (sz.getDepth() > 1) {
                    sz.endTag(null, sz.getName());
                }
            }
           
        }
        
        sz.endTag(null, "apps");
        sz.flush();
        byte[] data = out.toByteArray();
        out.reset();
        // The plain result decodes the bytes with the platform default charset, which on Android
        // is UTF-8.
        String result = new String(data);
        if (isEncrypt) {
            data = SecurityUtils.encrypt(data);
            // Any newlines in the encoded text are removed so the result is a single line.
            result = Base.encode(data).replace("\n", "");
            Log.d("XmlPost", "XML:" + new String(data, "UTF-8"));
        }
        return result;
    }


	/**
	 * TextUtils.isEmpty is true for null or empty, so the serializer always receives a non-null
	 * string.
	 */
	private static String getDefault(String str) {
		return TextUtils.isEmpty(str) ? "" : str;
	}
    
}
