/*
 * Lays out activity_marcadores and fills txtscore once in onCreate; a missing SCORE extra comes
 * back null and prints as the text null.
 */
package rallerel.games.memorygameandroid;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the game score passed in SCORE.
 */
public class Marcadores extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marcadores);
        TextView txtscore = findViewById(R.id.txtscore);
        txtscore.setText("GAME SCORE: " + getIntent().getStringExtra("SCORE"));
    }
}
