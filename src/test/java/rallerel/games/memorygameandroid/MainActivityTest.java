/*
 * Drives MainActivity under Robolectric the way a player would: each test launches it, clicks
 * fabstart, reads the flashed sequence off the four buttons with watch, and replays or spoils it
 * with press. Time is the main looper's virtual clock, so idle and watch decide when delayed tasks
 * such as flashes, ad loads and self-closing screens run. Screens that MainActivity starts are
 * only recorded, so started pops each intent and levelup, Marcadores and Instruccion are then
 * built by hand from it. The activity, buttons and firstFlash fields are shared by the helpers and
 * set again by launch for every test.
 */
package rallerel.games.memorygameandroid;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Plays the game from MainActivity, started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Resource ids the buttons show once a round has started, in button order, so FACES[i] belongs
     * to buttons[i].
     */
    private static final int[] FACES = {R.mipmap.uno, R.mipmap.dos, R.mipmap.tres, R.mipmap.cuatro};

    /**
     * Replaced by launch(Intent), which the reset test calls a second time with the intent
     * MainActivity started.
     */
    private MainActivity activity;
    /**
     * Indexed 0 to 3 while sequences use 1 to 4, so step s is buttons[s - 1].
     */
    private ImageButton[] buttons;
    /**
     * Uptime of the first blank seen by the last watch call; it keeps its old value when watch
     * sees no step.
     */
    private long firstFlash;

    @Before
    public void launch() {
        // The package's launcher intent gives MainActivity the same action and category as a start
        // from the home screen.
        Context app = RuntimeEnvironment.getApplication();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private void launch(Intent intent) {
        // setup takes the activity through create, start and resume, so its views exist before any
        // click.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        buttons = new ImageButton[] {activity.findViewById(R.id.imageButton1),
                activity.findViewById(R.id.imageButton2), activity.findViewById(R.id.imageButton3),
                activity.findViewById(R.id.imageButton4)};
    }

    private static void idle(long millis) {
        // Advances the virtual clock by millis and runs every main-looper task due in that span,
        // such as a one-second ad load or a screen's delayed finish.
        shadowOf(Looper.getMainLooper()).idleFor(millis, MILLISECONDS);
    }

    private static int face(ImageButton button) {
        // Reads the resource id the drawable was created from, so it needs a button that is not
        // blanked.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.txtview)).getText().toString();
    }

    private TextView snackbar() {
        // The wait lets the snackbar be added to the content view before it is looked up.
        idle(500);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The newest child of the content view is taken as the snackbar, so a view added after it
        // would be read instead.
        return content.getChildAt(content.getChildCount() - 1).findViewById(R.id.snackbar_text);
    }

    private Intent started(Class<? extends Activity> screen) {
        // Each call consumes one recorded intent; with none left this is null and the next line
        // throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Reads the flashes as a player does, task by task on the main looper: each time a button
     * blanks is a step of the sequence. It stops 600 ms after the last step.
     */
    private List<Integer> watch() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        List<Integer> sequence = new ArrayList<>();
        boolean[] blank = new boolean[4];
        long until = SystemClock.uptimeMillis() + 10000;
        // The loop stops at the deadline or once nothing is scheduled on the main looper, which a
        // zero next-task time signals.
        while (SystemClock.uptimeMillis() < until && looper.getNextScheduledTaskTime().toMillis() > 0) {
            // Running one task at a time moves the clock only up to that task, so no blank can
            // slip by between checks.
            looper.runOneTask();
            for (int i = 0; i < 4; i++) {
                boolean now = buttons[i].getDrawable() == null;
                // Only a change to blank counts, so a button that stays blank over several tasks
                // is one step, and a repeated step needs its face back in between.
                if (now && !blank[i]) {
                    if (sequence.isEmpty()) firstFlash = SystemClock.uptimeMillis();
                    sequence.add(i + 1);
                    // Each new step moves the deadline to 600 ms later, replacing the 10 s limit
                    // that covers the wait before the first flash.
                    until = SystemClock.uptimeMillis() + 600;
                }
                blank[i] = now;
            }
        }
        return sequence;
    }

    private List<Integer> start() {
        click(R.id.fabstart);
        return watch();
    }

    private void press(List<Integer> sequence) {
        for (int step : sequence) buttons[step - 1].performClick();
    }

    private void passRound() {
        // The round counts as passed only if MainActivity opens levelup with VIDA "2".
        press(start());
        assertEquals("2", started(levelup.class).getStringExtra("VIDA"));
    }

    /** Opens levelup as MainActivity asked, sees the outcome and sees it close by itself. */
    private void levelupShows(Intent intent, String outcome) {
        // Robolectric only records started screens, so levelup is built here from the same intent
        // MainActivity sent.
        Activity screen = Robolectric.buildActivity(levelup.class, intent).setup().get();
        assertEquals(outcome + "\nLEVEL: " + intent.getStringExtra("NIVEL"),
                ((TextView) screen.findViewById(R.id.txtlevelup)).getText().toString());
        // Still open right after setup because its finish is posted 1500 ms later; idling 1990 ms
        // passes that delay.
        assertFalse(screen.isFinishing());
        idle(1990);
        assertTrue(screen.isFinishing());
    }

    private Intent failRound() {
        List<Integer> sequence = start();
        // Moves the first step to the next button, wrapping 4 to 1: a sequence 4, 2, 3 is pressed
        // as 1, 2, 3, so the first press is always wrong.
        sequence.set(0, sequence.get(0) % 4 + 1);
        press(sequence);
        Intent intent = started(levelup.class);
        assertEquals("1", intent.getStringExtra("VIDA"));
        return intent;
    }

    @Test
    public void launcherShowsToolbarNeutralFacesStatusAndBanner() {
        assertNotNull(activity.getSupportActionBar());
        for (ImageButton button : buttons) assertEquals(R.mipmap.ic_launcher, face(button));
        assertTrue(status().startsWith("LIFES: \u2665\u2665\n"));
        // The banner's tag holds an AdRequest only after its loadAd ran, so this shows
        // MainActivity requested a banner.
        assertTrue(((View) activity.findViewById(R.id.adView)).getTag() instanceof AdRequest);
    }

    @Test
    public void startFlashesThreeStepsShowsFacesAndAddsPoints() {
        // A first round at level 1 flashes three steps.
        assertEquals(3, start().size());
        // Starting replaces the launcher icon on every button with its face.
        for (int i = 0; i < 4; i++) assertEquals(FACES[i], face(buttons[i]));
        click(R.id.fabDetails);
        // Starting alone already gives 20 level points, before any button is pressed.
        assertTrue(snackbar().getText().toString().contains("LEVEL POINTS: \u2727 20 "));
    }

    @Test
    public void repeatedSequencePassesAndLaterPressesAreIgnored() {
        List<Integer> sequence = start();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Marked as present before the first press, whose 300 ms vibration is then read from the
        // shadow.
        shadowOf(vibrator).setHasVibrator(true);
        buttons[sequence.get(0) - 1].performClick();
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        press(sequence.subList(1, 3));
        Intent intent = started(levelup.class);
        assertEquals("2", intent.getStringExtra("VIDA"));
        // A passed round keeps the level at 1.
        assertEquals("1", intent.getStringExtra("NIVEL"));
        levelupShows(intent, "ROUND PASSED");
        // Once the round is over, pressing the same buttons again opens nothing and costs no life.
        press(sequence);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(status().startsWith("LIFES: \u2665\u2665\n"));
    }

    @Test
    public void wrongSequenceCostsOneLifeAndNoLivesStartsNoRound() {
        levelupShows(failRound(), "ROUND FAILED: ONE LIFE LOST");
        // One failed round leaves a single life mark where launch showed two.
        assertTrue(status().startsWith("LIFES: \u2665\n"));
        failRound();
        // With both lives gone, fabstart only shows the status in a snackbar: no step flashes and
        // no screen opens.
        click(R.id.fabstart);
        assertTrue(snackbar().getText().toString().startsWith("LIFES: \u2620\n"));
        assertTrue(watch().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fiveRoundsThenStartLevelsUpAndResetStartsOver() {
        // Five passed rounds finish level 1; the level up itself waits for the next start.
        for (int round = 0; round < 5; round++) passRound();
        long pressed = SystemClock.uptimeMillis();
        click(R.id.fabstart);
        Intent intent = started(levelup.class);
        // VIDA "0" with NIVEL "2": the start after five passes levels up instead of playing
        // another level 1 round.
        assertEquals("0", intent.getStringExtra("VIDA"));
        assertEquals("2", intent.getStringExtra("NIVEL"));
        levelupShows(intent, "LEVEL UP!");
        // Level 2 rounds flash five steps instead of three.
        assertEquals(5, watch().size());
        // (2000 + 1000) / 500 is 6 and the division truncates, so the first flash must land 3000
        // to 3499 ms after the press.
        assertEquals((2000 + 1000) / 500, (firstFlash - pressed) / 500);
        // After the level up the level points are back to 0 and the game score is 100.
        assertTrue(status().endsWith("LEVEL POINTS: \u2727 0 \u2727  \nGAME SCORE: \u2743 100 \u2743"));

        // Reset starts a new MainActivity and finishes this one; that intent is launched next to
        // check the game starts over.
        shadowOf(activity).clickMenuItem(R.id.action_reset);
        intent = started(MainActivity.class);
        assertTrue(activity.isFinishing());
        launch(intent);
        pressed = SystemClock.uptimeMillis();
        click(R.id.fabstart);
        assertEquals(3, watch().size());
        // The new game is back to three steps, first flashing 500 to 999 ms after the press.
        assertEquals(1, (firstFlash - pressed) / 500);
    }

    @Test
    public void pastLevelFifteenTheGameEnds() {
        Intent intent = null;
        // Up to 100 rounds; every intent a round started is drained, so a VIDA "15" cannot hide
        // behind a levelup with VIDA "0" or "2".
        for (int round = 0; round < 100 && intent == null; round++) {
            press(start());
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if ("15".equals(next.getStringExtra("VIDA"))) intent = next;
            }
        }
        assertNotNull(intent);
        assertEquals("15", intent.getStringExtra("NIVEL"));
        levelupShows(intent, "LAST LEVEL REACHED");
        // The status then names level 16, one past the NIVEL of the final levelup.
        assertTrue(status().contains("LEVEL: \u21C8\u21E7 16 \u21C8\u2934 33 "));
    }

    @Test
    public void detailsShowTheStatusInFourLines() {
        click(R.id.fabDetails);
        TextView text = snackbar();
        assertEquals("LIFES: \u2665\u2665\nLEVEL: \u21C8\u21E7 1 \u21C8\u2934 3 ANDROIDS \uC6C3\u231A\n"
                + "LEVEL POINTS: \u2727 0 \u2727  \nGAME SCORE: \u2743 0 \u2743", text.getText().toString());
        // The snackbar text is allowed four lines, one for each status line above.
        assertEquals(4, text.getMaxLines());
    }

    @Test
    public void scoresShowTheGameScore() {
        passRound();
        click(R.id.fabscore);
        Intent intent = started(Marcadores.class);
        // One passed round leaves the game score at 0.
        assertEquals("0", intent.getStringExtra("SCORE"));
        Activity scores = Robolectric.buildActivity(Marcadores.class, intent).setup().get();
        assertEquals("GAME SCORE: 0", ((TextView) scores.findViewById(R.id.txtscore)).getText().toString());
    }

    @Test
    public void winLifeShowsTheLoadedAdOnce() {
        View hint = activity.findViewById(R.id.txtwinlife);
        ImageButton star = activity.findViewById(R.id.fabwinlife);
        click(R.id.fabwinlife);
        // Before the rewarded ad has loaded, one second after launch, a click only shows the hint.
        assertEquals(View.VISIBLE, hint.getVisibility());
        idle(1000);
        // RewardedAd.show runs opened, reward and closed at once, so the hint is hidden, the star
        // turns off and a third life is added before the click returns.
        click(R.id.fabwinlife);
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(android.R.drawable.star_big_off, face(star));
        assertTrue(snackbar().getText().toString().startsWith("LIFES: \u2665\u2665\u2665\n"));
        // show used the ad up, so this click grants nothing and lives stay at three.
        click(R.id.fabwinlife);
        assertTrue(status().startsWith("LIFES: \u2665\u2665\u2665\n"));
    }

    @Test
    public void winLifeWithAnExpiredAdSaysTryLater() {
        // The ad loads at 1 s and then ages past the hour RewardedAd allows, so show reports a
        // failure.
        idle(61 * 60 * 1000);
        click(R.id.fabwinlife);
        assertEquals("Error try more later", snackbar().getText().toString());
    }

    @Test
    public void menuAboutShareAndExit() {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(activity.getString(R.string.strabout), snackbar().getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Share opens a chooser whose wrapped ACTION_SEND intent carries a plain-text store link
        // to this package.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=rallerel.games.memorygameandroid"));

        // The close-button menu item finishes the activity.
        shadowOf(activity).clickMenuItem(R.id.action_mode_close_button);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void instructionsListEveryEntryAndBackWaitsForTheLoadedAd() {
        shadowOf(activity).clickMenuItem(R.id.action_instruccion);
        Intent intent = started(Instruccion.class);
        Activity screen = Robolectric.buildActivity(Instruccion.class, intent).setup().get();
        StringBuilder body = new StringBuilder();
        // Expected body: every strInstructions entry followed by a blank line, in array order.
        for (String entry : screen.getResources().getStringArray(R.array.strInstructions)) body.append(entry).append("\n\n");
        assertEquals(body.toString(), ((TextView) screen.findViewById(R.id.txtInstBody)).getText().toString());
        assertTrue(((View) screen.findViewById(R.id.adView)).getTag() instanceof AdRequest);

        // After one second the interstitial requested when the screen opened is loaded, so back
        // shows it first.
        idle(1000);
        screen.findViewById(R.id.fabback).performClick();
        // finish waits for onAdClosed, which InterstitialAd posts to the looper; the 10 ms idle
        // runs it.
        assertFalse(screen.isFinishing());
        idle(10);
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(Instruccion.class, intent).setup().get();
        // A fresh screen whose ad has not loaded yet finishes at once on back.
        screen.findViewById(R.id.fabback).performClick();
        assertTrue(screen.isFinishing());
    }
}
