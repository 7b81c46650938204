package nl.lorsanex.geocachingcodetabellen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

import nl.lorsanex.geocachingcodetabellen.models.CodeTabel;
import nl.lorsanex.geocachingcodetabellen.services.CodeTabellenService;
import nl.lorsanex.geocachingcodetabellen.ui.CodeTabellenAdapter;

/**
 * Lists all code tables and opens the tapped one in CodeTabelActivity.
 */
public class MainActivity extends AppCompatActivity {

    private CodeTabellenAdapter codeTabellenAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // This parses the resource on every onCreate and does not share the static list that
        // CodeTabelActivity keeps.
        CodeTabellenService ctService = new CodeTabellenService(this);
        List<CodeTabel> codeTabellen = ctService.leesIn();
        Log.d("gct", "aantal = " + codeTabellen.size());

        codeTabellenAdapter = new CodeTabellenAdapter(this,
                codeTabellen);
        ListView listView = findViewById(android.R.id.list);
        listView.setAdapter(codeTabellenAdapter);
        listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The position indexes the adapter's list directly, because the list is
                        // shown unfiltered and in parse order.
                        CodeTabel codeTabel = codeTabellenAdapter
                                .getItem(position);
                        Log.d("TAG", "klik = " + codeTabel.getTitel());
                        openCodeTabel(codeTabel);


                    }
                });

        // Google Ads
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        mAdView.loadAd(adRequest);

    }

    /**
     * Only the id is passed. CodeTabelActivity looks the table up again in its own list, so the
     * "codetabel" key must match on both sides.
     */
    private void openCodeTabel(CodeTabel codeTabel) {

        Bundle extras = new Bundle();
        extras.putString("codetabel", codeTabel.getId());

        Intent intent = new Intent(this, CodeTabelActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Ids not handled here fall through to the default handling.
        switch (id) {
            case R.id.action_info:
                showInfo();
                return true;
            case R.id.action_privacy:
                showPrivacy();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showPrivacy() {
        // ACTION_VIEW hands the page to whatever app handles web links.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-site.example/codetabellen/privacy_policy.html"));
        startActivity(i);
    }

    private void showInfo() {
        final TextView message = new TextView(this);
        message.setText(R.string.info_text);

        // Without this, links inside info_text would show but not respond to taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setPadding(15, 15, 15, 15);

        // The OK button has no listener, so it only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setPositiveButton(android.R.string.ok, null)
                .setView(message)
                .create(); // Create, not show!
        dialog.show();
    }
}
