/*
 * Shows the game's instructions screen. onCreate starts the Mobile Ads SDK, requests an
 * interstitial and a banner ad, wires a floating button to the back action, and fills a text view
 * from a string-array resource. Back navigation goes through onBackPressed, whether it comes from
 * the system or from that button. When the interstitial has loaded, it is shown and the screen
 * closes only after the ad is dismissed; otherwise the screen leaves as usual.
 */
package rallerel.games.memorygameandroid;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class Instruccion extends AppCompatActivity {

    //vector de las instrucciones array txt
    private String[] InstruccionArray;

    private AdView mAdView;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruccion);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The interstitial is requested early so it can load while the instructions are read.
        // onBackPressed shows it only if isLoaded() is true at that moment.
        mInterstitialAd = new InterstitialAd(Instruccion.this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());



        // FAB FLOTANTE PARA REGRESAR
        FloatingActionButton fabback = findViewById(R.id.fabback);
        fabback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });
        //Obtiene el vector del texto y lo copia en el TextView.
        InstruccionArray = getResources().getStringArray(R.array.strInstructions);
        TextView txtInstruccion = findViewById(R.id.txtInstBody);
        // Appends to the view's current text instead of replacing it, so each entry is followed by
        // a blank line. Entries A and B on an empty view give A, two newlines, B, two newlines.
        for (int x=0; x<=InstruccionArray.length-1; x++) {
            txtInstruccion.setText(txtInstruccion.getText() + InstruccionArray[x] + "\n\n");
        }
    }
    @Override
    public void onBackPressed()
    {
        // When the ad is shown, super.onBackPressed is skipped, and the finish() in onAdClosed is
        // what leaves the screen.
        if (mInterstitialAd.isLoaded()){
            mInterstitialAd.show();

            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    // Code to be executed when the interstitial ad is closed.
                    super.onAdClosed();
                    Instruccion.this.finish();

                }
            });
        }else {
            super.onBackPressed();
        }

    }
}
