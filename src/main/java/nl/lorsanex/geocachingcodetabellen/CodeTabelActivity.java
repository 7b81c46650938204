package nl.lorsanex.geocachingcodetabellen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import nl.lorsanex.geocachingcodetabellen.models.CodeTabel;
import nl.lorsanex.geocachingcodetabellen.services.CodeTabellenService;
import nl.lorsanex.geocachingcodetabellen.ui.TouchImageView;

/**
 * Shows one code table, chosen by the "codetabel" id extra, as a zoomable image.
 */
public class CodeTabelActivity extends AppCompatActivity {
    /**
     * Static, so the parsed list is shared by every instance of this activity in the process.
     */
    private static List<CodeTabel> codeTabellen;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_tabel);

        // Only the first instance in the process parses the resource; later ones reuse the list.
        if(codeTabellen == null){
            CodeTabellenService ctService = new CodeTabellenService(this);
            codeTabellen = ctService.leesIn();
        }

        Bundle extras = getIntent().getExtras();
        String ctId = extras.getString("codetabel");

        CodeTabel ct =null;
        // The first match wins, so with duplicate ids the earliest entry is used.
        for(CodeTabel codeTabel : codeTabellen){
            if(codeTabel.getId().equals(ctId)) {
                ct = codeTabel;
                break;
            }
        }

        // If no table matches, the title, image and analytics are skipped, but the ad still loads
        // below.
        if(ct != null) {

            this.setTitle(ct.getTitel());

            TouchImageView imageView = findViewById(R.id.ivTabel);
            // The drawable's resource name must equal the table id.
            int resId = getResources().getIdentifier(ct.getId(), "drawable", getPackageName());
            imageView.setImageResource(resId);

            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            Bundle selectBundle = new Bundle();

            selectBundle.putString(FirebaseAnalytics.Param.ITEM_ID, ct.getId());
            selectBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, ct.getTitel());
            selectBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "codetabel");

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, selectBundle);
        }

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        mAdView.loadAd(adRequest);

    }

}
