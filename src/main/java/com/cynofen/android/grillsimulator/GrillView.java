/*
 * Runs the grill game and paints it on a SurfaceView. GrillThread holds all game state: money,
 * coal, glow, the queue of bought products, and the items on the grill with their roast. Its
 * synchronized methods are the game's actions, and most of them first run updatePhysics, so the
 * time up to the call counts under the old settings. On surfaceCreated the view starts a thread
 * that repeatedly advances and draws the game under the same lock, and on surfaceDestroyed it
 * stops that thread and waits for it. setTextView must be called before any change of state, since
 * setState writes to that TextView.
 */
package com.cynofen.android.grillsimulator;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

/* The grill: the GrillThread holds the game, the view shows it */
public class GrillView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * A Runnable, not a Thread: the view wraps it in a new Thread each time the surface is
     * created. Its lock is held by the draw loop and by every synchronized method, so a frame
     * never sees half an action.
     */
    class GrillThread implements Runnable {
        static final int STATE_PAUSE = 2;
        static final int STATE_READY = 3;
        static final int STATE_RUNNING = 4;

        static final double START_MONEY = 50;
        static final double COAL_PRICE = 0.02;   /* $ for one unit of coal */
        static final int MAX_ON_GRILL = 5;
        static final long TICK = 100;            /* ms of one step of the game */

        public String HighscoreText = "";
        public String ChatText = "";
        public boolean showInputFieldName = false;
        public boolean showInputFieldChat = false;
        public double MaxAmountOfMoney = START_MONEY;

        double mMoney = START_MONEY;
        double mCoal = 0;
        int mGlow = 0;                   /* 0 to 255 */
        /**
         * No time passes in STATE_READY until setState(STATE_RUNNING).
         */
        int mMode = STATE_READY;
        private boolean mBuying = false;
        /**
         * Time already turned into ticks; it moves in whole TICK steps, so a part of a tick waits
         * for the next call.
         */
        private long mLastTime;
        /* products are positions in the market list, roasts go with the items on the grill */
        ArrayList<Integer> mQueue = new ArrayList<Integer>();
        /**
         * Index i of mGrill and of mRoast is the same item, and each change touches both lists at
         * the same place; index 0 is the oldest item and is sold first.
         */
        ArrayList<Integer> mGrill = new ArrayList<Integer>();
        ArrayList<Double> mRoast = new ArrayList<Double>();

        private final SurfaceHolder mSurfaceHolder;
        private final GrillSimulator.Product[] mProducts;
        private final Paint mPaint = new Paint();
        /**
         * volatile, so the loop thread sees the view's write of false and leaves run.
         */
        private volatile boolean mRun = false;

        public GrillThread(SurfaceHolder surfaceHolder, Context context) {
            mSurfaceHolder = surfaceHolder;
            GrillSimulator a = (GrillSimulator) context;
            mProducts = new GrillSimulator.Product[] {a.product1, a.product2, a.product3,
                    a.product4, a.product5, a.product6, a.product7};
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(32);
            mLastTime = SystemClock.elapsedRealtime();
        }

        /**
         * Loops without sleeping. When lockCanvas gives null the game still advances but nothing
         * is drawn, and the finally posts only a canvas that was actually locked.
         */
        public void run() {
            while (mRun) {
                Canvas c = mSurfaceHolder.lockCanvas();
                try {
                    synchronized (this) {
                        updatePhysics();
                        if (c != null) doDraw(c);
                    }
                } finally {
                    if (c != null) mSurfaceHolder.unlockCanvasAndPost(c);
                }
            }
        }

        /* Brings the game up to now: each tick the glow fades and burns coal, the items roast */
        private void updatePhysics() {
            long now = SystemClock.elapsedRealtime();
            // While the game is paused, ready or in the market, the clock is moved to now, so that
            // time is skipped rather than caught up later.
            if (mMode != STATE_RUNNING || mBuying) {
                mLastTime = now;
                return;
            }
            // Example: one Blow at glow 255, with enough coal, fades by 1 per tick to 0 in 255
            // ticks (25.5 s). Each tick adds glow/255 to every roast and burns the same amount of
            // coal, so the whole Blow adds 128 and burns 128.
            for (; mLastTime + TICK <= now; mLastTime += TICK) {
                for (int i = 0; i < mRoast.size(); i++) {
                    mRoast.set(i, mRoast.get(i) + mGlow / 255.0);
                }
                mCoal = Math.max(0, mCoal - mGlow / 255.0);
                // When the coal runs out the glow drops to 0 at once, so nothing roasts without
                // coal.
                mGlow = mCoal > 0 ? Math.max(0, mGlow - 1) : 0;
            }
        }

        void doDraw(Canvas canvas) {
            int w = canvas.getWidth(), h = canvas.getHeight();
            canvas.drawColor(Color.rgb(40, 90, 40));
            mPaint.setColor(Color.DKGRAY);
            canvas.drawRect(w / 10, h / 3, w * 9 / 10, h * 3 / 4, mPaint);
            // The fire colour runs from (60, 30, 20) at glow 0 to (251, 93, 20) at glow 255, using
            // integer division.
            mPaint.setColor(Color.rgb(60 + mGlow * 3 / 4, 30 + mGlow / 4, 20));
            canvas.drawRect(w / 10 + 10, h / 3 + 10, w * 9 / 10 - 10, h * 3 / 4 - 10, mPaint);
            /* each item in its slot, at most 110x80 */
            int slot = (w * 8 / 10 - 40) / MAX_ON_GRILL, iw = Math.min(110, slot - 4), ih = iw * 80 / 110;
            // On an 800 x 600 canvas, slot is (640 - 40) / 5 = 120 and items are 110 x 80, so item
            // i spans x 100 + 120i to 210 + 120i and y 260 to 340.
            for (int i = 0; i < mGrill.size(); i++) {
                GrillSimulator.Product p = mProducts[mGrill.get(i)];
                int x = w / 10 + 20 + i * slot, y = h / 2 - ih / 2;
                p.image.setBounds(x, y, x + iw, y + ih);
                p.image.draw(canvas);
                double roast = mRoast.get(i);
                // Raw items get no overlay. A roast exactly at time_coal still counts as done, the
                // same as in sellMeat.
                if (roast >= p.time_raw) {
                    /* done is browned, charred is black */
                    mPaint.setColor(roast > p.time_coal ? Color.argb(220, 0, 0, 0) : Color.argb(110, 120, 60, 0));
                    canvas.drawOval(x, y, x + iw, y + ih, mPaint);
                }
            }
            mPaint.setColor(Color.WHITE);
            canvas.drawText(String.format("%.2f $   Coal: %d", mMoney, (int) mCoal), 20, 40, mPaint);
            int y = 80;
            // Highscore lines come first, then chat lines, 36 px apart from y 80; an empty or null
            // text takes no room.
            for (String text : new String[] {HighscoreText, ChatText}) {
                if (TextUtils.isEmpty(text)) continue;
                for (String line : text.split("\n")) {
                    canvas.drawText(line, 20, y, mPaint);
                    y += 36;
                }
            }
        }

        /**
         * updatePhysics runs under the old mode first. Going to pause therefore counts the
         * roasting up to now, and leaving pause or ready skips the stopped time. STATE_PAUSE shows
         * the pause text, and any other mode except running shows the ready text.
         */
        public synchronized void setState(int mode) {
            updatePhysics();
            mMode = mode;
            if (mode == STATE_RUNNING) {
                mStatusText.setVisibility(View.INVISIBLE);
            } else {
                mStatusText.setText(mode == STATE_PAUSE ? R.string.mode_pause : R.string.mode_ready);
                mStatusText.setVisibility(View.VISIBLE);
            }
        }

        public void doStart() {
            setState(STATE_RUNNING);
        }

        /**
         * Only a running game is paused; a ready game keeps its ready text.
         */
        public synchronized void pause() {
            if (mMode == STATE_RUNNING) setState(STATE_PAUSE);
        }

        public synchronized void set_buying() {
            updatePhysics();
            mBuying = true;
        }

        /**
         * The update runs while mBuying is still true, which moves the clock to now, so time spent
         * in the market never roasts anything.
         */
        public synchronized void unset_buying() {
            updatePhysics();
            mBuying = false;
        }

        /**
         * Returns -1 and leaves the glow unchanged when there is no coal; otherwise it sets the
         * glow to level and returns it.
         */
        public synchronized int setGlowing(int level) {
            updatePhysics();
            if (mCoal <= 0) return -1;
            mGlow = level;
            return mGlow;
        }

        /**
         * A refused purchase returns -1 and changes nothing. Example: 255 units cost 5.10, so
         * starting from 50, nine purchases leave 4.10 and a tenth is refused.
         */
        public synchronized int buyCoal(int amount) {
            updatePhysics();
            if (amount * COAL_PRICE > mMoney) return -1;
            mMoney -= amount * COAL_PRICE;
            mCoal += amount;
            return (int) mCoal;
        }

        /**
         * Moves the oldest queued product to the end of the grill with roast 0. Returns -1 for an
         * empty queue, -2 for a full grill, and otherwise the product's position, which is never
         * negative.
         */
        public synchronized int buyMeat(int n) {
            updatePhysics();
            if (mQueue.isEmpty()) return -1;
            if (mGrill.size() >= MAX_ON_GRILL) return -2;
            mGrill.add(mQueue.remove(0));
            mRoast.add(0.0);
            return mGrill.get(mGrill.size() - 1);
        }

        public synchronized int sellMeat(int n) {
            updatePhysics();
            if (mGrill.isEmpty()) return -1;
            GrillSimulator.Product p = mProducts[mGrill.remove(0)];
            double roast = mRoast.remove(0);
            // Grade 1 is raw (below time_raw), 2 is done (up to and including time_coal) and 3 is
            // charred; the grade picks which sell price is added.
            int result = roast < p.time_raw ? 1 : roast <= p.time_coal ? 2 : 3;
            mMoney += result == 1 ? p.price_to_sell1 : result == 2 ? p.price_to_sell2 : p.price_to_sell3;
            MaxAmountOfMoney = Math.max(MaxAmountOfMoney, mMoney);
            return result;
        }

        public synchronized double getAmountOfMoney() {
            return mMoney;
        }

        /**
         * The money is replaced outright, but the queue is appended to, reading positions until
         * the array ends or a -1 is reached.
         */
        public synchronized void setAmountOfMoneyAndQueue(double money, int[] queue) {
            mMoney = money;
            for (int i = 0; i < queue.length && queue[i] != -1; i++) {
                mQueue.add(queue[i]);
            }
        }

        /**
         * The saved values include time up to now. The roasts are stored as a double array, since
         * Bundle has no list of doubles.
         */
        public synchronized void saveState(Bundle map) {
            updatePhysics();
            map.putDouble("money", mMoney);
            map.putDouble("maxMoney", MaxAmountOfMoney);
            map.putDouble("coal", mCoal);
            map.putInt("glow", mGlow);
            map.putInt("mode", mMode);
            map.putIntegerArrayList("queue", mQueue);
            map.putIntegerArrayList("grill", mGrill);
            double[] roast = new double[mRoast.size()];
            for (int i = 0; i < roast.length; i++) roast[i] = mRoast.get(i);
            map.putDoubleArray("roast", roast);
            map.putString("highscore", HighscoreText);
            map.putString("chat", ChatText);
        }

        /**
         * The bundle must hold every key saveState writes: a missing list or array comes back null
         * and the copy or loop throws. The mode is set last, so the status text matches it; that
         * setState's updatePhysics adds time only if this thread was already running.
         */
        public synchronized void restoreState(Bundle map) {
            mMoney = map.getDouble("money");
            MaxAmountOfMoney = map.getDouble("maxMoney");
            mCoal = map.getDouble("coal");
            mGlow = map.getInt("glow");
            mQueue = new ArrayList<Integer>(map.getIntegerArrayList("queue"));
            mGrill = new ArrayList<Integer>(map.getIntegerArrayList("grill"));
            mRoast.clear();
            for (double roast : map.getDoubleArray("roast")) mRoast.add(roast);
            HighscoreText = map.getString("highscore");
            ChatText = map.getString("chat");
            setState(map.getInt("mode"));
        }
    }

    private final GrillThread thread;
    private Thread mLoop;
    private TextView mStatusText;

    /**
     * The game object exists before any surface, so the activity can set or restore state at once;
     * the context must be a GrillSimulator.
     */
    public GrillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        thread = new GrillThread(getHolder(), context);
        setFocusable(true);
    }

    public GrillThread getThread() {
        return thread;
    }

    public void setTextView(TextView textView) {
        mStatusText = textView;
    }

    /* A touch on the grill starts the game, or resumes it */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reads mMode without the lock. Only a ready or paused game starts; touches on a running
        // game are still consumed.
        if (thread.mMode == GrillThread.STATE_READY || thread.mMode == GrillThread.STATE_PAUSE) {
            thread.doStart();
        }
        return true;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // mRun is set before start so the new loop doesn't exit at once. A fresh Thread is needed
        // each time, because a Java Thread can be started only once.
        thread.mRun = true;
        mLoop = new Thread(thread);
        mLoop.start();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the loop and waits for it, so no canvas is locked on the surface after this
        // callback returns.
        thread.mRun = false;
        try {
            mLoop.join();
        } catch (InterruptedException e) {
        }
    }
}
