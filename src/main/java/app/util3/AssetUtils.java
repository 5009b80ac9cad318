/*
 * Static text helpers. readAssetText reads an asset into one string with "\r\n" after every line,
 * whatever line endings the file had; any exception is printed and yields null. The readers are
 * closed in the finally block even when reading fails.
 */
package app.util3;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class AssetUtils {

  public static String readAssetText(Context ctx, String filename) {
    InputStreamReader isr = null;
    BufferedReader br = null;
    String result = null;
    try {
      isr = new InputStreamReader(ctx.getResources().getAssets().open(filename));
      br = new BufferedReader(isr);
      StringBuilder builder = new StringBuilder();
      String line;
      while ((line = br.readLine()) != null) {
        builder.append(line).append("\r\n");
      }
      result = builder.toString();
    } catch (Exception e) {
      e.printStackTrace();
      result = null;
    } finally {
      try {
        if (br != null) br.close();
        if (isr != null) isr.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  /***
   * Joins the non-empty entries with commas.
   *
   * @param scheduleUrls entries to join
   * @return the joined text, or an empty string
   */
  public static String joinWithComma(List<String> scheduleUrls) {
    String tables = "";
    if (null != scheduleUrls && !scheduleUrls.isEmpty()) {
      StringBuilder sb = new StringBuilder();
      for (String url : scheduleUrls) {
        if (null == url || url.isEmpty()) continue;
        sb.append(url).append(',');
      }
      // Example: ["a", "", null, "b"] appends "a,b," and the trailing comma is cut to give "a,b";
      // a null list, an empty list or a list with only empty entries gives "".
      tables = (sb.length() == 0) ? "" : sb.substring(0, sb.length() - 1);
    }
    return tables;
  }
}
