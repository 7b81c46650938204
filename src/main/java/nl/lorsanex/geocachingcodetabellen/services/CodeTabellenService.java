/*
 * Turns the bundled raw JSON resource into a list of CodeTabel objects, each with an id and a
 * title. leesIn first reads the whole resource into a string through haalVanResources and then
 * parses that string. Errors in either step are printed, not thrown, so callers always get a list,
 * which may be short or empty.
 */
package nl.lorsanex.geocachingcodetabellen.services;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import nl.lorsanex.geocachingcodetabellen.R;
import nl.lorsanex.geocachingcodetabellen.models.CodeTabel;

import org.json.JSONArray;
import org.json.JSONException;

public class CodeTabellenService {

    private Context context;

    public CodeTabellenService(Context context){

        this.context = context;
    }

    public List<CodeTabel> leesIn(){

        String json = haalVanResources();
        List<CodeTabel> codeTabellen = new ArrayList<>();

        try {

            // An empty or malformed string makes this constructor throw, which leaves the list
            // empty.
            JSONArray jsonArray = new JSONArray(json);

            // Each element must be an object with string fields "id" and "title". A JSONException
            // stops the loop, and entries added before it are kept.
            for(int intI = 0; intI < jsonArray.length(); intI++){

                CodeTabel ct = new CodeTabel();
                ct.setId(jsonArray.getJSONObject(intI).getString("id"));
                ct.setTitel(jsonArray.getJSONObject(intI).getString("title"));

                codeTabellen.add(ct);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return codeTabellen;
    }

    // Reads the raw codetabellen resource as a UTF-8 string
    private String haalVanResources(){

        Resources res = context.getResources();
        InputStream istream = res.openRawResource(R.raw.codetabellen);

        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(istream, "UTF-8"));
            int n;
            // On the last chunk n can be below 1024, so only n chars are copied; -1 marks the end
            // of the stream.
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A read error stops the copying, but the text gathered so far is still returned.
            e.printStackTrace();
        } finally {
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }
}
