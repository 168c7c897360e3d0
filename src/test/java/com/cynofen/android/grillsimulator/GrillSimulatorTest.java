/*
 * Robolectric tests that play the game through the activity the way a user would. They click
 * buttons and menu items, touch the grill and pick market rows, then check toasts, the status text
 * and the GrillThread's fields. Time is moved with ShadowSystemClock, and it roasts only when
 * updatePhysics next runs, for example on the next click. The highscore test starts
 * stubs/HighscoreServer.java as a child process and points the highscore.server system property at
 * it.
 */
package com.cynofen.android.grillsimulator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GrillSimulatorTest {
    private ActivityController<GrillSimulator> controller;
    private GrillSimulator activity;

    @Before
    public void setUp() {
        // Gives every media source a 1000 ms length and no preparation delay, so media players
        // built by the activity find info for their source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(GrillSimulator.class).setup();
        activity = controller.get();
    }

    /**
     * Looked up anew on each call, since a recreated activity has a new view and therefore a new
     * thread.
     */
    private GrillView.GrillThread game() {
        return ((GrillView) activity.findViewById(R.id.lunar)).getThread();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void touchGrill() {
        // The position doesn't matter: any touch starts a ready or paused game.
        activity.findViewById(R.id.lunar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    private String status() {
        TextView text = activity.findViewById(R.id.text);
        // Empty while the status text is hidden, which is how a running game shows.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    private void assertToast(int string) {
        assertEquals(activity.getString(string), ShadowToast.getTextOfLatestToast());
    }

    private void cook(int seconds) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
    }

    /* Opens the market, picks the products at these positions and buys them */
    private void shop(int... positions) {
        click(R.id.MarketButton);
        ListView list = activity.findViewById(R.id.FoodListView1);
        // The same number is passed as both position and id.
        for (int position : positions) list.performItemClick(null, position, position);
        click(R.id.BuyButton);
    }

    @Test
    public void launchShowsTheGrillButtonsReadyMessageAndMenu() {
        int[] buttons = {R.id.FireButton, R.id.BuyMeatButton, R.id.BuyCoalButton, R.id.SellMeatButton, R.id.MarketButton};
        String words = "";
        for (int id : buttons) words += ((Button) activity.findViewById(id)).getText() + " ";
        assertEquals("Blow Add Coal Sell Market ", words);
        assertEquals(activity.getString(R.string.mode_ready), status());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals(3, menu.size());
        assertEquals(activity.getString(R.string.menu_send_highscore), menu.getItem(0).getTitle().toString());
    }

    @Test
    public void touchStartsTheGameAndResumesItAfterAPause() {
        touchGrill();
        assertEquals("", status());
        // Pausing the activity pauses the running game, which shows the pause text.
        controller.pause();
        assertEquals(activity.getString(R.string.mode_pause), status());
        touchGrill();
        assertEquals("", status());
    }

    @Test
    public void blowNeedsCoalAndTheGlowBurnsIt() {
        touchGrill();
        click(R.id.FireButton);
        assertToast(R.string.toast_BuyMoreCoal);
        // One Add Coal click buys 255 units.
        click(R.id.BuyCoalButton);
        ShadowToast.reset();
        click(R.id.FireButton);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(255, game().mGlow);
        // Worked case: the first 30 s covers the 255 ticks of fading, burning 128 of the 255 units
        // and leaving 127. The second Blow burns those 127 within its 30 s, so the third Blow
        // finds no coal.
        cook(30);
        click(R.id.FireButton);
        cook(30);
        click(R.id.FireButton);
        assertToast(R.string.toast_BuyMoreCoal);
        assertEquals(0, game().mCoal, 0);
    }

    @Test
    public void coalCostsMoneyUntilItIsGone() {
        // Each click buys 255 units for 5.10. The game needn't be running to buy coal.
        for (int i = 0; i < 9; i++) click(R.id.BuyCoalButton);
        assertEquals(50 - 9 * 255 * 0.02, game().getAmountOfMoney(), 1e-9);
        assertEquals(9 * 255, game().mCoal, 0);
        assertNull(ShadowToast.getLatestToast());
        click(R.id.BuyCoalButton);
        assertToast(R.string.toast_SorryNotEnoughMoney);
        assertEquals(50 - 9 * 255 * 0.02, game().getAmountOfMoney(), 1e-9);
        assertEquals(9 * 255, game().mCoal, 0);
    }

    @Test
    public void marketSellsWhatTheMoneyPaysFor() {
        touchGrill();
        click(R.id.MarketButton);
        ListView list = activity.findViewById(R.id.FoodListView1);
        assertEquals(7, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        for (int i = 0; i < 3; i++) list.performItemClick(null, 2, 2);
        TextView row = (TextView) list.getAdapter().getView(2, null, list);
        // Rows show the count and the unit price. Three scampi at 13.5 plus one of product 0 at
        // 3.5 come to 44.0, leaving 6.0, so ham at 11.4 is refused and its count stays 0.
        assertEquals("scampi (3): 13.5 $", row.getText().toString());
        assertEquals(44.0, Double.parseDouble(((TextView) activity.findViewById(R.id.TotalPriceEditText2)).getText().toString()), 1e-9);
        list.performItemClick(null, 4, 4);
        assertToast(R.string.toast_SorryNotEnoughMoney);
        assertEquals("ham (0): 11.4 $", ((TextView) list.getAdapter().getView(4, null, list)).getText().toString());
        click(R.id.BuyButton);
        assertEquals(6.0, game().getAmountOfMoney(), 1e-9);
        assertEquals(Arrays.asList(0, 2, 2, 2), game().mQueue);
        // Shopping freezes the roasting but not the mode, so the status text stays hidden.
        assertEquals("", status());

        click(R.id.MarketButton);
        ((ListView) activity.findViewById(R.id.FoodListView1)).performItemClick(null, 3, 3);
        // Returning, or buying nothing, cancels. The next purchase is appended to the queue and
        // costs 3.5 of the 6.0 left.
        click(R.id.ReturnButton);
        assertToast(R.string.toast_OkDoNotBuy);
        shop();
        assertToast(R.string.toast_OkDoNotBuy);
        shop(0);
        assertEquals(2.5, game().getAmountOfMoney(), 1e-9);
        assertEquals(Arrays.asList(0, 2, 2, 2, 0), game().mQueue);
    }

    @Test
    public void addPutsTheQueueOnTheGrillUntilItIsFull() {
        click(R.id.BuyMeatButton);
        assertToast(R.string.toast_GoToMarket);
        // Six of product 3: five fill the grill and the sixth stays queued.
        shop(3, 3, 3, 3, 3, 3);
        for (int i = 0; i < 5; i++) click(R.id.BuyMeatButton);
        assertEquals(Arrays.asList(3, 3, 3, 3, 3), game().mGrill);
        click(R.id.BuyMeatButton);
        assertToast(R.string.toast_ToMuchOnScreen);
        assertEquals(1, game().mQueue.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGlowRoastsWhatIsSoldByItsDoneness() {
        click(R.id.SellMeatButton);
        assertToast(R.string.toast_nothingonplate);
        shop(0, 0, 0);
        // 510 units of coal, more than the roughly 362 that the three cookings below burn.
        click(R.id.BuyCoalButton);
        click(R.id.BuyCoalButton);
        touchGrill();
        double money = game().getAmountOfMoney();

        // For product 0: 15 s with no Blow adds nothing, so it sells raw for 1.5. 15 s after a
        // Blow is 150 ticks at glow 255 down to 106, about 106 roast, so it sells done for 7.5.
        // Two full Blows add 128 each, 256 in all, so it sells charred for 4.5.
        click(R.id.BuyMeatButton);
        cook(15);
        click(R.id.SellMeatButton);
        assertToast(R.string.toast_toraw);
        assertEquals(money += 1.5, game().getAmountOfMoney(), 1e-9);

        click(R.id.BuyMeatButton);
        click(R.id.FireButton);
        cook(15);
        click(R.id.SellMeatButton);
        assertToast(R.string.toast_mhyummy);
        assertEquals(money += 7.5, game().getAmountOfMoney(), 1e-9);

        click(R.id.BuyMeatButton);
        // On 800 x 600, (155, 300) is the middle of the first slot, so the overlay changes that
        // pixel. NATIVE graphics mode makes the canvas actually paint.
        Bitmap frame = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        game().doDraw(new Canvas(frame));
        int raw = frame.getPixel(155, 300);
        click(R.id.FireButton);
        cook(30);
        click(R.id.FireButton);
        cook(30);
        game().doDraw(new Canvas(frame));
        assertNotEquals(raw, frame.getPixel(155, 300));
        click(R.id.SellMeatButton);
        assertToast(R.string.toast_tasteslikecoal);
        assertEquals(money + 4.5, game().getAmountOfMoney(), 1e-9);
    }

    @Test
    public void theGameSurvivesPauseAndRecreation() {
        shop(0, 3);
        click(R.id.BuyCoalButton);
        touchGrill();
        click(R.id.BuyMeatButton);
        click(R.id.FireButton);
        cook(5);
        GrillView.GrillThread before = game();
        // The activity is rebuilt from its saved state; the game comes back paused, on a new
        // thread holding equal values.
        activity = controller.recreate().get();
        assertEquals(activity.getString(R.string.mode_pause), status());
        GrillView.GrillThread after = game();
        assertNotSame(before, after);
        assertEquals(before.getAmountOfMoney(), after.getAmountOfMoney(), 0);
        assertEquals(before.mCoal, after.mCoal, 0);
        assertEquals(before.mGlow, after.mGlow);
        assertEquals(before.mQueue, after.mQueue);
        assertEquals(before.mGrill, after.mGrill);
        assertEquals(before.mRoast, after.mRoast);
        touchGrill();
        assertEquals("", status());
    }

    /* The list that Show highscore puts on the grill, once a highscore thread has fetched it */
    private String showHighscores(String expected) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, clicking the show item each round until the fetch
        // has set the text. It returns the last text, so a timeout fails in the assertion with the
        // value seen. A text that already matches needs no click.
        for (int i = 0; i < 100 && !expected.equals(game().HighscoreText); i++) {
            Thread.sleep(50);
            shadowOf(activity).clickMenuItem(12);
        }
        return game().HighscoreText;
    }

    @Test
    public void highscoreIsSentOnceAndShownFromTheServer() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; the socket is then closed so the server can
        // bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Runs the stub with this JVM's java launcher in single-file source mode.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/HighscoreServer.java", "" + port).redirectErrorStream(true).start();
        String setting = System.setProperty("highscore.server", "http://127.0.0.1:" + port + "/grill");
        try {
            // Waits for the server's first line, which it prints only after it starts listening,
            // so no request arrives too early.
            new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            click(R.id.MarketButton);
            shadowOf(activity).clickMenuItem(11);
            click(R.id.ReturnButton);
            shadowOf(activity).clickMenuItem(11);
            // The second send opens the name field; after OK, a third send is refused because the
            // score was already sent.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.OkButton).getVisibility());
            click(R.id.OkButton);
            shadowOf(activity).clickMenuItem(11);
            assertToast(R.string.toast_HighscoreAlreadySend);

            // A new activity can send again. It sends Ann with 50, the starting money and so its
            // highest, and the server's list comes back one line per score.
            activity = Robolectric.buildActivity(GrillSimulator.class).setup().get();
            assertEquals("", showHighscores(""));
            shadowOf(activity).clickMenuItem(11);
            ((TextView) activity.findViewById(R.id.editText1)).setText("Ann");
            click(R.id.OkButton);
            assertEquals("Ann 50\n", showHighscores("Ann 50\n"));
            // Item 13 clears the shown list.
            shadowOf(activity).clickMenuItem(13);
            assertEquals("", game().HighscoreText);
        } finally {
            server.destroy();
            System.setProperty("highscore.server", setting);
        }
    }
}
