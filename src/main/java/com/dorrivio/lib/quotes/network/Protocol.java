/*
 * Talks to the quote server over HTTP and turns its JSON replies into app objects. Each public
 * call builds a URL from a Settings constant plus path parts. protocolReceiveJSON connects,
 * optionally sends form data, reads the whole body and wraps it in a tokener. Every failure, from
 * network errors to missing JSON keys, is caught, so callers get null, an empty or partial result,
 * or false instead of an exception.
 */
package com.dorrivio.lib.quotes.network;

import android.app.Activity;
import android.content.Context;

import com.dorrivio.lib.quotes.BaseApplication;
import com.dorrivio.lib.quotes.data.Category;
import com.dorrivio.lib.quotes.data.Content;
import com.dorrivio.lib.quotes.data.Helper;
import com.dorrivio.lib.quotes.data.Language;
import com.dorrivio.lib.quotes.sys.Settings;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Protocol {

    private static HttpURLConnection protocolConnect(String url) throws Exception {
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setDoOutput(true);
        conn.setDoInput(true);

        // Timeouts are 30 seconds to connect and 40 to read. The connection is opened here, before
        // any request body is written.
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(40000);
        conn.connect();

        return conn;
    }

    private static void protocolSendData(URLConnection conn, Hashtable<String, String> params) throws Exception {
        // Builds a form-encoded body: each key and value is UTF-8 URL-encoded and the pairs are
        // joined by &, so {quote="a b"} becomes quote=a+b. Hashtable gives no fixed key order.
        StringBuffer data = new StringBuffer();
        Iterator<String> it = params.keySet().iterator();
        String key = "";
        String value = "";
        while (it.hasNext()) {
            key = it.next();
            value = params.get(key);
            data.append(URLEncoder.encode(key, "utf-8"));
            data.append("=");
            data.append(URLEncoder.encode(value, "utf-8"));
            if (it.hasNext()) {
                data.append("&");
            }
        }

        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
        wr.write(data.toString());
        wr.flush();
        wr.close();
    }

    private static String protocolReceiveData(HttpURLConnection conn) throws Exception {
        Scanner scanner;
        try {
            scanner = new Scanner(conn.getInputStream(), "utf-8");
        } catch (IOException ex) {
            throw new Exception("Error. Server connection problem");
        }

        StringBuilder builder = new StringBuilder();
        // Lines are concatenated without separators, so line breaks in the body are dropped.
        while (scanner.hasNextLine()) {
            builder.append(scanner.nextLine());
        }
        scanner.close();

        String rez = new String(builder);

        // Bodies shorter than 5 characters count as a server failure, so even an empty JSON array
        // "[]" raises here.
        if (rez.length() < 5) {
            throw new Exception("Error. Fault on the server");
        }

        return rez;
    }

    /**
     * Returns null on any failure. The callers' JSON constructors then throw on that null, and
     * their own catch blocks turn it into their failure value.
     */
    private static JSONTokener protocolReceiveJSON(Context context, String url, Hashtable<String, String> data) {
        JSONTokener rez = null;
        try {
            HttpURLConnection conn = protocolConnect(url);
            if (data != null) {
                protocolSendData(conn, data);
            }
            String buf = protocolReceiveData(conn);
            rez = new JSONTokener(buf);
        } catch (Exception e) {
            // be quiet
        }
        return rez;
    }

    public static SettingsResponce protocolCheck(Activity context) {
        BaseApplication bapp = (BaseApplication)context.getApplication();

        String url;
        // Paid builds query a separate endpoint whose name adds the _paid suffix.
        if (bapp.isPaid()) {
            url = Settings.API_PROC_CHECK + "_paid";
        } else {
            url = Settings.API_PROC_CHECK;
        }

        SettingsResponce rez = null;
        try {
            JSONObject responce = new JSONObject(protocolReceiveJSON(context, url, null));

            if (responce != null) {
                String servVer = null;
                if (responce.has("ver")) {
                    servVer = responce.getString("ver");
                }
                String updMarket = null;
                if (responce.has("update_market")) {
                    updMarket = responce.getString("update_market");
                }
                String updWeb = null;
                if (responce.has("update_web")) {
                    updWeb = responce.getString("update_web");
                }
                // Keys missing from the reply leave the matching field null; a failed request
                // returns null instead of a SettingsResponce.
                rez = new SettingsResponce(servVer, updMarket, updWeb);
            }
        } catch (Exception e) {
            // be quiet
        }
        return rez;
    }

    public static Content protocolGetQuote(Context context, int category, int lang) {
        Content rez = null;

        int l = lang;
        // A positive category sends language 0, so category 3 with language 2 appends 3/0 to the
        // endpoint; otherwise the given language is sent.
        if (category > 0) {
            l = 0;
        }

        try {
            JSONObject responce = new JSONObject(protocolReceiveJSON(context, Settings.API_PROC_NEXT_QUOTE + category + "/" + l, null));
            if (responce != null && responce.has("quote") && responce.has("author")) {
                // rez is assigned before the remaining fields are read. If cat_id, category or
                // lang_id is missing, the caught exception leaves a Content with only quote and
                // author set.
                rez = new Content(responce.getString("quote").trim(), responce.getString("author").trim());
                rez.setCategoryId(responce.getInt("cat_id"));
                rez.setCategory(responce.getString("category"));
                rez.setLangId(responce.getInt("lang_id"));
            }
        } catch (Exception e) {
            // be quiet
        }
        return rez;
    }

    public static Content[] protocolGetQuotes(Context context, int[] cats, int lang, boolean fullUpdate) {
        Content[] rez = null;

        int l = lang;
        if (cats != null) {
            l = 0;
        }

        // A full update asks for 10 quotes, otherwise 5. Any category array, even an empty one,
        // sends language 0.
        int count = (fullUpdate) ? 10 : 5;

        try {
            JSONArray responce = new JSONArray(protocolReceiveJSON(context, Settings.API_PROC_NEXT_QUOTES + Helper.categoriesForServer(cats) + "/" + l + "/" + count, null));
            if (responce != null) {
                int n = responce.length();
                rez = new Content[n];
                // If an element fails to parse, the loop stops and the array is returned with that
                // slot and all later ones null.
                for (int i = 0; i < n; i++) {
                    JSONObject q = responce.getJSONObject(i);
                    rez[i] = new Content(q.getString("quote").trim(), q.getString("author").trim());
                    rez[i].setCategoryId(q.getInt("cat_id"));
                    rez[i].setCategory(q.getString("category"));
                    rez[i].setLangId(q.getInt("lang_id"));
                }
            }
        } catch (Exception e) {
            // be quiet
        }

        return rez;
    }

    public static ArrayList<Category> protocolGetCategories(Context context, int language) {
        ArrayList<Category> rez = new ArrayList<Category>();
        try {
            JSONArray arr = new JSONArray(protocolReceiveJSON(context, Settings.API_PROC_GET_CATEGORIES + language, null));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                int id = obj.getInt("id");
                // Entries with an id of 0 or below are skipped. A failure part way returns the
                // categories read so far, and the list is never null.
                if (id > 0) {
                    rez.add(new Category(id, obj.getString("title")));
                }
            }
        } catch (Exception e) {
            // be quiet
        }

        return rez;
    }

    public static ArrayList<Language> protocolGetLanguages(Context context) {
        ArrayList<Language> rez = new ArrayList<Language>();
        try {
            // As with categories, a failure returns the languages parsed so far, possibly none.
            JSONArray arr = new JSONArray(protocolReceiveJSON(context, Settings.API_PROC_GET_LANGUAGES, null));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                rez.add(new Language(obj.getInt("id"), obj.getString("title")));
            }
        } catch (Exception e) {
            // be quiet
        }

        return rez;
    }

    public static boolean protocolSubmitQuote(Context context, String quote, String author, int langId, int catId) {
        Hashtable<String, String> data = new Hashtable<String, String>();
        try {
            HttpURLConnection conn = protocolConnect(Settings.API_PROC_SUBMIT_QUOTE);

            // Hashtable refuses null values, so a null quote or author throws here and the method
            // returns false.
            data.put("quote", quote);
            data.put("author", author);
            data.put("cat_id", Integer.toString(catId));
            data.put("lang_id", Integer.toString(langId));

            protocolSendData(conn, data);
            // The reply is read only to complete the exchange. Its content is ignored, and any
            // failure returns false.
            protocolReceiveData(conn);
            return true;
        } catch (Exception e) {
            // be quiet
        }
        return false;
    }
}
