/*
 * One-shot message screen: onCreate picks a headline from the VIDA extra, puts the NIVEL extra on
 * a second line and schedules its own finish.
 */
package rallerel.games.memorygameandroid;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows what happened at the level in NIVEL, as VIDA tells it: 0 level up, 1 a failed round, 2 a
 * passed round, 15 the last level reached. It closes by itself.
 */
public class levelup extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levelup);
        String nivel = getIntent().getStringExtra("NIVEL");
        String texto;
        // getStringExtra gives null when VIDA is missing, and a switch on a null String throws
        // NullPointerException.
        switch (getIntent().getStringExtra("VIDA")) {
            case "0":
                texto = "LEVEL UP!";
                break;
            case "1":
                texto = "ROUND FAILED: ONE LIFE LOST";
                break;
            case "2":
                texto = "ROUND PASSED";
                break;
            // Any VIDA other than 0, 1 or 2 ends here, not just 15.
            default:
                texto = "LAST LEVEL REACHED";
        }
        TextView txtlevelup = findViewById(R.id.txtlevelup);
        // For VIDA "2" and NIVEL "1" this reads ROUND PASSED, then LEVEL: 1 on the next line.
        txtlevelup.setText(texto + "\nLEVEL: " + nivel);
        // Closes before the round that MainActivity starts 2 s after a level up begins to flash.
        new Handler().postDelayed(new Runnable(){public void run(){finish();}},1500);
    }
}
