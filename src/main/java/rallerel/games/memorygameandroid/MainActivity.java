/*
 * Runs a repeat-the-sequence memory game on four image buttons. The start button opens a round
 * through inicia, which builds a random sequence of niveljuego values from 1 to 4; pintar and
 * pintar2 then flash the matching buttons on delayed main-thread callbacks. misbotones gathers the
 * player's taps and comparar checks them, taking a life on any mismatch and opening the levelup
 * activity with an outcome code. The flag field orders these calls: taps count only while a round
 * is open, and each start press opens the next round or, after five rounds, the next level. A
 * rewarded ad can add a life.
 */
package rallerel.games.memorygameandroid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public class MainActivity extends AppCompatActivity {

    private ImageButton btn1,btn2,btn3,btn4;
    private TextView txt1;


    /**
     * Level shown to the player; a round can start only while it is at most 15.
     */
    private int nivelusr=1;
    /**
     * Sequence length, which starts at 3 and grows by 2 per level, so level 2 needs 5 taps.
     */
    private int niveljuego= 3;
    /**
     * Points for the current level: 20 per round started. They move into historico and reset to 0
     * on level-up.
     */
    private int puntos=0;
    /**
     * Sum of the points from completed levels; the score button passes it to the Marcadores
     * screen.
     */
    private  int historico=0;
    /**
     * Position of the next tap in vectorusr; every start press resets it to 0.
     */
    private int clic=0;
    private Vibrator vibrator;
    /**
     * Remaining lives, starting at 2. comparar clamps it at 0 and the rewarded ad adds one.
     */
    private Short vidas=2;
    private String hearts="";
    /**
     * Rounds started at the current level. At 5 or more, the next start after an answered round
     * levels up.
     */
    private Short vueltas=0;
    /**
     * Round state: 0 before any round or after running out, 1 while a round takes taps, 2 once the
     * taps have been compared.
     */
    private Short flag=0;

    private RewardedAd rewardedAd;

    private AdView mAdView;

    /**
     * Generated sequence and the player's taps, both sized niveljuego by inicia; null until the
     * first round.
     */
    private int [] vectorusr= null;
    private int [] vectorjuego= null;
    /**
     * Delay in ms of the next scheduled flash. pintar adds 500 per step and each round resets it
     * from restime, so steps come 500 ms apart.
     */
    private long  time = 500;
    private long time2 = 100;
    /**
     * Per-level base delays, raised by 500 and 200 on each level-up, so a level's first flash
     * comes later.
     */
    private long  restime = 500;
    private long restime2 = 100;

    /**
     * Indexes 0 to 3 hold the images of buttons 1 to 4; index 4 is the launcher icon the buttons
     * show before play starts.
     */
    private static final int [] imagenes = {R.mipmap.uno,R.mipmap.dos, R.mipmap.tres, R.mipmap.cuatro,R.mipmap.ic_launcher };

    private Runnable updateImageTask;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            mAdView = findViewById(R.id.adView);
            mAdView.loadAd(new AdRequest.Builder().build());

        // ID DEL ANUNCIO PARA GANAR VIDA
        rewardedAd = new RewardedAd(this, "ca-app-pub-0000000000000000/2222222222");

        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
            }
        };
        // The rewarded ad is requested once here; fabwinlife shows it only while isLoaded() is
        // true.
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);



            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            btn1 = findViewById(R.id.imageButton1);
            btn2 = findViewById(R.id.imageButton2);
            btn3 = findViewById(R.id.imageButton3);
            btn4 = findViewById(R.id.imageButton4);
            txt1 = findViewById(R.id.txtview);
            btn1.setImageResource(imagenes[4]);
            btn2.setImageResource(imagenes[4]);
            btn3.setImageResource(imagenes[4]);
            btn4.setImageResource(imagenes[4]);
            txt1.setText("");
            mensaje(findViewById(android.R.id.content));




        // Al hacer clic listen de nuestrso botones
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {misbotones(1);}
            });

            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {misbotones(2);}
            });

            btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {misbotones(3);}
            });

            btn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {misbotones(4);}
            });

        // FAB FLOTANTE PARA INICIAR EL JUEGO
        FloatingActionButton fabstart = findViewById(R.id.fabstart);
        fabstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores each button's own image and clears the tap count before checking
                // whether a round may start. Pressing start while flag is 1 does only this.
                if (vidas > 0 & nivelusr<=15 ) {
                    btn1.setImageResource(imagenes[0]);
                    btn2.setImageResource(imagenes[1]);
                    btn3.setImageResource(imagenes[2]);
                    btn4.setImageResource(imagenes[3]);
                    clic=0;

                    // Level-up path: grow the sequence, raise the base delays, bank the level's
                    // points and open levelup with VIDA 0. inicia runs two seconds later, and this
                    // round is not counted in vueltas.
                    if (vueltas>=5 & flag==2) {
                        flag=1;
                        nivelusr=nivelusr+1;
                        niveljuego=niveljuego+2;
                        vueltas=0;
                        restime=restime+500;
                        restime2=restime2+200;
                        time=restime;
                        time2=restime2;
                        historico=historico+puntos;
                        puntos=0;
                        Intent intent= new Intent(MainActivity.this,levelup.class);
                        intent.putExtra("NIVEL",String.valueOf(nivelusr));
                        intent.putExtra("VIDA",String.valueOf(0));
                        startActivity(intent);
                        new Handler().postDelayed(new Runnable(){public void run(){inicia();}},2*1000);
                    }
                    else if (flag==0 || flag==2){
                        // A round starts only from the idle or answered state, so extra presses
                        // during a round do not restart it. The delays restart from the level's
                        // base values.
                        vueltas++;
                        flag=1;
                        time=restime;
                        time2=restime2;
                        inicia();
                    }
                }else {
                    // No lives left, or past level 15: show the status and return to idle. At
                    // level 15 or higher, open levelup with both extras set to 15.
                    mensaje(findViewById(android.R.id.content));
                    flag=0;
                    if (nivelusr>=15){
                    Intent intent= new Intent(MainActivity.this,levelup.class);
                    intent.putExtra("NIVEL",String.valueOf(15));
                    intent.putExtra("VIDA",String.valueOf(15));
                    startActivity(intent);}
                }
            }
        });
        FloatingActionButton fabDetails = findViewById(R.id.fabDetails);
        fabDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    mensaje(view);
                }
            });
        FloatingActionButton fabscore = findViewById(R.id.fabscore);
        fabscore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(MainActivity.this,Marcadores.class);
                intent.putExtra("SCORE",String.valueOf(historico));
                startActivity(intent);
            }
       });
          // FAB FLOTANTE PARA VIDA
        final FloatingActionButton fabwinlife = findViewById(R.id.fabwinlife);
       fabwinlife.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

               // Shows the ad only when it has loaded; otherwise the press just logs. The life is
               // added only in onUserEarnedReward, not when the ad opens or closes.
               if (rewardedAd.isLoaded()) {
                   RewardedAdCallback adCallback = new RewardedAdCallback() {

                       @Override
                       public void onRewardedAdOpened() {
                           // Ad opened.
                           final TextView txtSTAR = findViewById(R.id.txtwinlife);
                           txtSTAR.setVisibility(View.GONE);
                           fabwinlife.setImageResource(android.R.drawable.star_big_off);


                       }

                       @Override
                       public void onRewardedAdClosed() {
                           // Ad closed.
                           mensaje(findViewById(android.R.id.content));

                       }

                       @Override
                       public void onUserEarnedReward(RewardItem item) {
                           // User earned reward.
                           vidas=(short)(vidas+1);
                       }

                       @Override
                       public void onRewardedAdFailedToShow(int errorCode) {
                           // Ad failed to display.
                           mensaje2(findViewById(android.R.id.content),  "Error try more later");
                       }
                   };
                   rewardedAd.show(MainActivity.this, adCallback);
               } else {
                   Log.d("TAG", "The rewarded ad wasn't loaded yet.");
               }

           }
       });
           }

    /**
     * Fresh arrays are made for every round, sized by the current niveljuego.
     */
    public void inicia(){

        vectorjuego = new int[niveljuego];
        vectorusr = new int[niveljuego];
        inicializarvector(vectorjuego);
        resaltarimagen(vectorjuego);
        mensaje(findViewById(android.R.id.content));
        // The 20 points are awarded whether or not the round is later answered correctly. They are
        // added after the status was shown, so they appear at the next status update.
        puntos=puntos+20;

    }



    public void misbotones (int cual)
    {

        // Taps count only while flag is 1. Each tap stores the button number 1 to 4 at position
        // clic and vibrates for 300 ms when the device has a vibrator.
        if (flag!=0 & flag!=2) {

        if (clic < niveljuego) {
            vectorusr[clic] = cual;
            clic = clic + 1;
            if (vibrator.hasVibrator()){vibrator.vibrate(300); }
            // The tap that fills the last position triggers the comparison at once.
            if (clic >= niveljuego) {
                comparar(vectorjuego, vectorusr);
            }
        }
        else {comparar(vectorjuego,vectorusr);}
            }
    }

    /**
     * Checks every position, and cont becomes 1 on any mismatch. Setting flag to 2 closes the
     * round so the next start press may begin another. levelup receives VIDA 1 for a miss and 2
     * for a match.
     */
    public void comparar(int [] juego, int [] usr){
        short cont=0;
        flag=2;
        for (int x=0; x<=juego.length-1; x++){
            if(juego[x]!=usr[x]){
                cont = 1;
            }
        }
        if(cont==1)
        {
            vidas=(short)(vidas-1);
            Intent intent= new Intent(MainActivity.this,levelup.class);
            intent.putExtra("NIVEL",String.valueOf(nivelusr));
            intent.putExtra("VIDA",String.valueOf(1));
            startActivity(intent);
        }
        else if(cont==0){Intent intent= new Intent(MainActivity.this,levelup.class);
            intent.putExtra("NIVEL",String.valueOf(nivelusr));
            intent.putExtra("VIDA",String.valueOf(2));
            startActivity(intent);
        }
        // Lives never drop below 0, so mensaje never counts a negative number of hearts.
        if(vidas<0)vidas=0;
        mensaje(findViewById(android.R.id.content));
    }

    /**
     * Writes four status lines to txt1 and repeats them in a long Snackbar allowed four lines:
     * lives, level with sequence length, level points and game score. Lives appear as one heart
     * character each, and a single other symbol replaces them at 0.
     */
    public void mensaje (View view){
        hearts="";
        for (int i=1;i<=vidas;i++)hearts=hearts+"\u2665";
        if(vidas<=0)hearts="\u2620";
        String[] lvl = new String[] {
                "LIFES: "+hearts,
                "LEVEL: "+"\u21C8\u21E7 " +String.valueOf(nivelusr)+" \u21C8\u2934 "+ String.valueOf(niveljuego)+" ANDROIDS 웃\u231A",
                "LEVEL POINTS: "+"\u2727 "+ String.valueOf(puntos)+" \u2727  ",
                "GAME SCORE: "+"\u2743 "+ String.valueOf(historico)+" \u2743"
        };

        txt1.setText(lvl[0]+"\n"+lvl[1]+"\n"+lvl[2]+"\n"+lvl[3]);
        Snackbar snack = Snackbar.make(view, txt1.getText().toString(),Snackbar.LENGTH_LONG);
        TextView tv = snack.getView().findViewById(R.id.snackbar_text);
        tv.setMaxLines(4);
        snack.show();
    }

    /**
     * Shows an arbitrary message the same way; the message also replaces the status in txt1.
     */
    public void mensaje2 (View view,String mensaje){

        txt1.setText(mensaje);
        Snackbar snack = Snackbar.make(view, txt1.getText().toString(),Snackbar.LENGTH_LONG);
        TextView tv = snack.getView().findViewById(R.id.snackbar_text);
        tv.setMaxLines(4);
        snack.show();
    }

    public void inicializarvector(int [] mivector){
        for (int x=0; x<=niveljuego-1; x++){
            // Math.random() lies in [0,1), so the sum lies in [1,5) and the int cast gives 1 to 4.
            // For example, 0.8 gives 4.2, which becomes 4.
            mivector[x]= (int) ((Math.random() * 4) + 1);
        }
    }

    /**
     * Schedules one flash per element, in order; value v flashes button v with image index v-1.
     */
    public void resaltarimagen(int [] vector) {
        for (int x = 0; x <= vector.length - 1; x++) {
            switch (vector[x]) {
                case 1:
                   pintar(btn1,0);
                    break;
                case 2:
                    pintar(btn2,1);
                    break;
                case 3:
                    pintar(btn3,2);
                    break;
                case 4:
                    pintar(btn4,3);
                    break;
                default:
                    txt1.setText(":( " + "error");
            }
        }
    }
    public void pintar (final ImageButton btn, final int img){
        // Each step blanks the button after the current time, then pintar2 restores its image.
        // With time 500 and three steps, the blanks fall at 500, 1000 and 1500 ms.
        new Handler().postDelayed(new Runnable() { public void run() {
                btn.setImageResource(0);
                btn.invalidate();
                pintar2(btn,img);
            }
        }, time);
        time=time+500;
        time2=time2+100;
    }

    /**
     * time2 is read when the blank fires, after every step has added 100 to it. At level 1 with
     * three steps, time2 is 400, so the image returns after 400/2/10 = 20 ms and vibrates for 20
     * ms.
     */
    public void pintar2 (final ImageButton btn, final int img){
        new Handler().postDelayed(new Runnable() { public void run() {
                btn.setImageResource(imagenes[img]);
                btn.invalidate();//invalida el boton para redibujarlo
                if (vibrator.hasVibrator()){vibrator.vibrate(time2/2/10); }
            }
        }, time2/2/10 );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        Intent intent;
        int id = item.getItemId();

        switch (id)
        {
            case R.id.action_settings:
                mensaje2(findViewById(android.R.id.content),getResources().getString(R.string.strabout));
                return true;

            case R.id.action_instruccion:
                intent = new Intent(this, Instruccion.class);
                startActivity(intent);
                return true;

            // Shares a plain-text store link through the system chooser, which has an empty title.
            case R.id.action_share:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String shareBody = "\nhttps://play.google.com/store/apps/details?id=rallerel.games.memorygameandroid";
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(intent, ""));
                return true;

            case R.id.action_reset:
                // Restart opens the package's launch activity in a new task and finishes this one,
                // so this activity's game state is dropped.
                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mStartActivity);
                finish();
                return true;
                
            // finishAffinity closes the activities of this task. There is no return here, so the
            // superclass handler still runs.
            case R.id.action_mode_close_button:
                this.finishAffinity(); finish();
        }
        return super.onOptionsItemSelected(item);
    }


}
