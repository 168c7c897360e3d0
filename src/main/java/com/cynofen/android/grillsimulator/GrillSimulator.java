/*
 * Runs one grilling game screen. It plays the grill sounds and wires the grill layout's buttons to
 * the GrillView thread. It also switches the content view to a market list, where products are
 * picked into a queue of list positions. Return or Buy restores the grill state snapshot taken
 * when the market opened. Buy also subtracts the picked total from the thread's money and hands
 * over the queue, padded with -1. Highscores are fetched on resume and sent after a name is
 * entered, each on a background thread whose server reply lands in the highscores field; menu
 * items copy that field into the thread's HighscoreText.
 */
package com.cynofen.android.grillsimulator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class GrillSimulator extends Activity {
    private GrillView mGrillView;
    private MediaPlayer medplay;
    private MediaPlayer medplay_to_black;
    private MediaPlayer medplay_to_raw;
    private MediaPlayer medplay_its_ok;
    /**
     * Running total of the current market picks. The market button resets it to zero, an accepted
     * pick raises it, and the Buy branch uses it. Buying happens only when it is above zero.
     */
    public double TotalPriceForProduct = 0;

    /* At most numDimProductMax products can be queued for the grill */
    private int numDimProductMax = 100;
    /**
     * Market list positions in the order they were picked. GrillQueueIndex is the next free slot,
     * so only the first GrillQueueIndex entries are real picks. Before the queue goes to the grill
     * thread, the rest are filled with -1.
     */
    private int[] GrillQueue = new int[numDimProductMax];
    int GrillQueueIndex = 0;
    
    /**
     * Trimmed text of the name field, set when OK is pressed during name entry. SendHighscore
     * posts a score only when it is not empty.
     */
    public String HighscoreName = "";
    /**
     * Written nowhere in this class; the OK button only logs it.
     */
    public String StupidChat =  "";
	// The highscore may be sent only once
    public boolean HighscoreOnlyOnce = true;
    
    /**
     * Copied into the grill thread's ChatText by the show-chat item.
     */
    private String chats;
    /**
     * Last list read from the highscore server, one entry per line. A background thread writes it
     * inside internetHighscore, and the menu handlers on the UI thread read it.
     */
    private String highscores = "";
    /**
     * Grill thread state saved each time the market listener runs. Return and Buy restore it into
     * the grill thread of the freshly inflated layout.
     */
    private Bundle saveALL = new Bundle();

    /**
     * The seven market products. onCreate fills their fields, and the adapter re-adds these same
     * objects, so a numberToBuy change made through the adapter changes these objects too.
     */
    final Product product1 = new Product();
    final Product product2 = new Product();
    final Product product3 = new Product();
	final Product product4 = new Product();
	final Product product5 = new Product();
    final Product product6 = new Product();
    final Product product7 = new Product();
 
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private GrillView.GrillThread mGrillThread;
	private ProductAdapter mAdapter;

	private static final int MENU_SAVE = 4;
    private static final int MENU_LOAD = 5;
    private static final int MENU_START = 6;
    private static final int MENU_STOP = 7;
    private static final int MENU_SHOW_CHAT = 9;
    private static final int MENU_HIDE_CHAT = 10;
    private static final int MENU_SEND_HS = 11;
    private static final int MENU_SHOW_HS = 12;
    private static final int MENU_HIDE_HS = 13;
    private static final int MENU_ENTER_NAME = 14;
	
	/**
	 * Base address of each highscore request; a system property named highscore.server replaces it
	 * when set.
	 */
	private static final String HIGHSCORE_SERVER_BASE_URL = "http://highscoreserver.example/myhighscoreserver";
	private static final String HIGHSCORESERVER_GAME_ID = "YOUR_GAME_ID";
	
	/**
	 * Shows each Product as one text row with its image on the left. The adapter starts empty;
	 * AdapterNeuVerdrahten fills it.
	 */
	private class ProductAdapter extends ArrayAdapter<Product> {
		/**
         * The activity is the adapter's context
         */			
        private final LayoutInflater mInflater;

        public ProductAdapter(Context context) {
            // Resource id 0 is passed because getView inflates its rows itself.
            super(context, 0);
            
            mInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            // Reuses a recycled row when the list offers one, otherwise inflates gestures_item.
            // Either way the row is cast to TextView below, so that layout's root must be one.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.gestures_item, parent, false);
            } else {
                view = convertView;
            }

            Product product = getItem(position);
            final TextView textView = (TextView) view;
            
            /* Product name, number to buy and price to buy */
            textView.setTag(product);
            // For example, sausage picked twice reads "sausage (2): 3.5 $", which shows the unit
            // price and not the sum.
            textView.setText(product.name + " (" + product.numberToBuy + "): "
                    + product.price_to_buy + " $");

            // setCompoundDrawables draws with these bounds, so every row image is 110 by 80 pixels
            // whatever the drawable's own size.
            product.image.setBounds(0,0,110,80); 
            textView.setCompoundDrawables(product.image, null, null, null);

            return view;
        }
    }

	/* This is the helper class, a Product has the following parameters: */
    static class Product {
        int number;
        int numberToBuy;      /* how many are in the shopping list */ 
        String name;
        Drawable image;       /* image in the market list */
        double price_to_buy;      /* price for buying */
        double price_to_sell1;
        double price_to_sell2;
        double price_to_sell3;
        /**
         * onCreate gives every product the same times: time_raw 100, time_coal 180 and
         * time_to_roast 240.
         */
        double time_raw;
        double time_coal;
        double time_to_roast;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_SEND_HS, 0, R.string.menu_send_highscore);
        menu.add(0, MENU_SHOW_HS, 0, R.string.menu_show_highscore);
        menu.add(0, MENU_HIDE_HS, 0, R.string.menu_hide_highscore);        

        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Each handled id returns true; any other id falls through to return false.
    	switch (item.getItemId()) {

        case MENU_SHOW_CHAT:
        	mGrillThread.ChatText = this.chats;
        	Log.w(getClass().getName(), "Show Chat");
            return true;
            
        case MENU_HIDE_CHAT:
        	mGrillThread.ChatText = "";
        	Log.w(getClass().getName(), "Hide Chat");
            return true;
        
        case MENU_SEND_HS:
        	// The check comes first because the calls on OkButton below would throw a
        	// NullPointerException in a layout without it.
        	if (findViewById(R.id.OkButton) == null) {
        		return true; // the market has no name field
        	}
        	// The first send reveals the name field and OK button when the button is clickable,
        	// shows the last fetched list and marks the highscore as sent. The upload itself waits
        	// for OK. Later attempts only show a toast.
        	if (this.HighscoreOnlyOnce == true ) {	        	
	            if (findViewById(R.id.OkButton).isClickable()) {
        			mGrillThread.showInputFieldChat = false;
        			mGrillThread.showInputFieldName = true;
	            	findViewById(R.id.editText1).setVisibility(mGrillView.VISIBLE);
	            	findViewById(R.id.OkButton).setVisibility(mGrillView.VISIBLE);
            	}
	            this.mGrillThread.HighscoreText = this.highscores;
	            this.HighscoreOnlyOnce = false;
            	Log.w(getClass().getName(), "Send Highscore");
        	}
        	else {
        		Toast.makeText(getApplicationContext(), R.string.toast_HighscoreAlreadySend,
        			    Toast.LENGTH_SHORT).show();
        	}	
            return true; 
            
        case MENU_SHOW_HS:
        	this.mGrillThread.HighscoreText = this.highscores;
        	Log.w(getClass().getName(), this.highscores);
        	Log.w(getClass().getName(), "Show Highscore");
            return true;
            
        case MENU_HIDE_HS:
        	this.mGrillThread.HighscoreText = "";
        	Log.w(getClass().getName(), "Hide Highscore");
            return true;
            
        case MENU_ENTER_NAME:
            // Same reveal as the send item, but it leaves HighscoreOnlyOnce and the shown list
            // untouched.
            if (findViewById(R.id.OkButton).isClickable()) {
    			mGrillThread.showInputFieldChat = false;
    			mGrillThread.showInputFieldName = true;
            	findViewById(R.id.editText1).setVisibility(mGrillView.VISIBLE);
            	findViewById(R.id.OkButton).setVisibility(mGrillView.VISIBLE);
        	}
        	Log.w(getClass().getName(), "Enter name");
            return true;
                     
        case MENU_START:
            mGrillThread.doStart();
            return true;
        }

        return false;
    }
    
    /**
     * Started on its own thread by the OK button. The score is the thread's MaxAmountOfMoney cast
     * to int, so 57.9 is sent as 57.
     */
    private class SendHighscore implements Runnable {
        public void run() {
        	    if (!"".equals(HighscoreName)) {
        	    	internetHighscore(HighscoreName,(int)mGrillThread.MaxAmountOfMoney,"cool" );
        	    }
        }
    }
    
    /**
     * Sends one GET request and, on HTTP 200, replaces highscores with the response body. With an
     * empty user_name only the game id is sent, which fetches the list without posting a score.
     * Each value is URL-encoded as UTF-8, so a name such as grill master goes out as grill+master.
     * Any other status returns false. Any exception, such as a network failure, is logged and
     * returns false. In both cases highscores keeps its old value.
     */
    private boolean internetHighscore(String user_name, int amountOfMoney, String Achievement) {
    	try {
    		String url = System.getProperty("highscore.server", HIGHSCORE_SERVER_BASE_URL)
    				+ "?game=" + URLEncoder.encode(HIGHSCORESERVER_GAME_ID, "UTF-8");
    		if (!"".equals(user_name)) {
    			url += "&name=" + URLEncoder.encode(user_name, "UTF-8") + "&score=" + amountOfMoney
    					+ "&achievement=" + URLEncoder.encode(Achievement, "UTF-8");
    		}
    		// openConnection does not send anything yet; the getResponseCode call below performs
    		// the request.
    		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    		try {
    			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
    				return false;
    			}
    			// the list, best first, one entry a line
    			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
    			StringBuilder list = new StringBuilder();
    			// Each line gets a newline appended, so a non-empty list ends with one and an
    			// empty body stores an empty string.
    			for (String line; (line = reader.readLine()) != null; ) {
    				list.append(line).append('\n');
    			}
    			highscores = list.toString();
    			return true;
    		} finally {
    			// Runs on both the success path and the early return for a non-200 status.
    			connection.disconnect();
    		}
    	} catch (Exception e) {
    		Log.w(getClass().getName(), "No highscore server", e);
    		return false;
    	}
    }

    /**
     * Fetch-only request started from onResume; the empty name leaves out the name, score and
     * achievement parameters.
     */
    private class HoleHighscore implements Runnable {
        public void run() {
			internetHighscore("",0, "cool");
  	    }
    }
 
    /**----------------------------------*/
	/**-------------OnCreate---------------*/
	/**----------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
      	// The sensor manager and accelerometer fields are kept on the activity, but this class
      	// calls nothing on them.
      	mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
      	
      	// MediaPlayer.create returns prepared players. The three effect sounds start from the
      	// button handlers, and each plays at full volume on both channels.
      	medplay_to_black = MediaPlayer.create(this.getApplicationContext(), R.raw.black_like_coal);
      	medplay_its_ok = MediaPlayer.create(this.getApplicationContext(), R.raw.yummy);
      	medplay_to_raw = MediaPlayer.create(this.getApplicationContext(), R.raw.raw2);
      	medplay = MediaPlayer.create(this.getApplicationContext(), R.raw.grillsound008);
      	medplay_to_black.setVolume(1.0f,1.0f);
      	medplay_its_ok.setVolume(1.0f,1.0f);
      	medplay_to_raw.setVolume(1.0f,1.0f);
      	// The grill sound loops from here until onPause or the market button pauses it; Return,
      	// Buy and resume restart it.
      	medplay.setLooping(true);
      	medplay.start();
      	
      	mAdapter = new ProductAdapter(this);
      	
      	/** CREATE THE PRODUCTS */
      	/**------------------------------------------------------------------------------------*/
      	/** Product 1    sausage                                                              */
      	/**------------------------------------------------------------------------------------*/
      	product1.number = 0;
      	product1.numberToBuy = 0;
      	product1.name = "sausage";
      	product1.image = getResources().getDrawable(R.drawable.grobe_bratwurst2);
      	product1.price_to_buy = 3.5;
      	product1.price_to_sell1 = 1.5;
      	product1.price_to_sell2 = 7.5;
      	product1.price_to_sell3 = 4.5;
      	product1.time_raw = 100;
      	product1.time_coal = 180;
      	// 60 * 4 gives 240, larger than both time_raw and time_coal.
      	product1.time_to_roast = 60 * 4;
      	/**------------------------------------------------------------------------------------*/
    	/** Product 2    hog roast                                                             */
    	/**------------------------------------------------------------------------------------*/
      	product2.number = 0;
      	product2.numberToBuy = 0;
      	product2.name = "hog roast";
      	product2.image = getResources().getDrawable(R.drawable.schweinerollbraten2_s);
      	product2.price_to_buy = 7.2;
      	product2.price_to_sell1 = 2.5;
      	product2.price_to_sell2 = 14.1;
      	product2.price_to_sell3 = 5.0;
      	product2.time_raw = 100;
      	product2.time_coal = 180;
      	product2.time_to_roast = 60 * 4;
      	/**------------------------------------------------------------------------------------*/
    	/** Product 3    scampi                                                                */
    	/**------------------------------------------------------------------------------------*/
      	product3.number = 0;
      	product3.numberToBuy = 0;
      	product3.name = "scampi";
      	product3.image = getResources().getDrawable(R.drawable.scampi_s);
      	product3.price_to_buy = 13.5;
      	product3.price_to_sell1 = 6.5;
      	product3.price_to_sell2 = 21.3;
      	product3.price_to_sell3 = 4.5;
      	product3.time_raw = 100;
      	product3.time_coal = 180;
      	product3.time_to_roast = 60 * 4;
      	/**------------------------------------------------------------------------------------*/
    	/** Product 4    paprika                                                               */
    	/**------------------------------------------------------------------------------------*/
      	product4.number = 0;
      	product4.numberToBuy = 0;
      	product4.name = "paprika";
      	product4.image = getResources().getDrawable(R.drawable.paprika_s);
      	product4.price_to_buy = 2.0;
      	product4.price_to_sell1 = 1.5;
      	product4.price_to_sell2 = 3.3;
      	product4.price_to_sell3 = 0.5;
      	product4.time_raw = 100;
      	product4.time_coal = 180;
      	product4.time_to_roast = 60 * 4;
      	/**------------------------------------------------------------------------------------*/
    	/** Product 5    ham                                                                   */
    	/**------------------------------------------------------------------------------------*/
      	product5.number = 0;
      	product5.numberToBuy = 0;
      	product5.name = "ham";
      	product5.image = getResources().getDrawable(R.drawable.schinkenkrustenbraten_s);
      	product5.price_to_buy = 11.4;
      	product5.price_to_sell1 = 6.3;
      	product5.price_to_sell2 = 17.0;
      	product5.price_to_sell3 = 9.5;
      	product5.time_raw = 100;
      	product5.time_coal = 180;
      	product5.time_to_roast = 60 * 4;
      	/**------------------------------------------------------------------------------------*/
    	/** Product 6    squid                                                                 */
    	/**------------------------------------------------------------------------------------*/
      	product6.number = 0;
      	product6.numberToBuy = 0;
      	product6.name = "squid";
      	product6.image = getResources().getDrawable(R.drawable.tintenfisch_s);
      	product6.price_to_buy = 8.2;
      	product6.price_to_sell1 = 1.5;
      	product6.price_to_sell2 = 16.3;
      	product6.price_to_sell3 = 6.7;
      	product6.time_raw = 100;
      	product6.time_coal = 180;
      	product6.time_to_roast = 60 * 4;
      	/**------------------------------------------------------------------------------------*/
    	/** Product 7    sardine                                                               */
    	/**------------------------------------------------------------------------------------*/
      	product7.number = 0;
      	product7.numberToBuy = 0;
      	product7.name = "sardine";
      	product7.image = getResources().getDrawable(R.drawable.sardine_s);
      	product7.price_to_buy = 5.6;
      	product7.price_to_sell1 = 0.8;
      	product7.price_to_sell2 = 7.3;
      	product7.price_to_sell3 = 3.7;
      	product7.time_raw = 100;
      	product7.time_coal = 180;
      	product7.time_to_roast = 60 * 4;
      	/**------------------------------------------------------------------------------------*/
        
        
        /* This sets the gui */
        setContentView(R.layout.grill_layout);
        
        // The grill thread belongs to the view in this layout. Each setContentView(grill_layout)
        // creates a new view, so the thread has to be fetched again, as the Return and Buy
        // branches do.
        mGrillView = (GrillView) findViewById(R.id.lunar);
        mGrillThread = mGrillView.getThread();
        
        // Must follow setContentView because it looks up the buttons in grill_layout.
        GrillViewVerdrahten();

        
        if (savedInstanceState == null) {
             // we were just launched: set up a new game
        	mGrillThread.setState(GrillView.GrillThread.STATE_READY);
        	Log.w(this.getClass().getName(), "SIS is null");
        } else {
              // we are being restored: resume a previous game
            mGrillThread.restoreState(savedInstanceState);
            Log.w(this.getClass().getName(), "SIS is nonnull");
        }
        
       	// fill the market list
      	AdapterNeuVerdrahten();
        Log.w(this.getClass().getName(), "Start Game!");               
    }
    
    
    /**
     * clear and add notify the list by default, so re-adding the same seven objects redraws every
     * row with its current numberToBuy.
     */
    private void AdapterNeuVerdrahten() {
      	/* Every Product is added to the Adapter again, */
    	/* so that the market list shows the current counts */
    	mAdapter.clear();
      	mAdapter.add(product1);
    	mAdapter.add(product2);
    	mAdapter.add(product3);
    	mAdapter.add(product4);
    	mAdapter.add(product5);
    	mAdapter.add(product6);
    	mAdapter.add(product7);
    }
        
    /**
     * Binds the grill layout's controls to the grill thread and hides the name field and OK
     * button. It must run again after each return from the market, because setContentView creates
     * new views. The click handlers read mGrillThread when clicked, so they reach whichever thread
     * is current then.
     */
    private void GrillViewVerdrahten() {
    	mGrillThread.showInputFieldName = false;
	    mGrillView.setTextView((TextView) findViewById(R.id.text));
        findViewById(R.id.editText1).setVisibility(mGrillView.INVISIBLE);
        findViewById(R.id.OkButton).setVisibility(mGrillView.INVISIBLE);
        Button FireButton = (Button) findViewById(R.id.FireButton);
        FireButton.setShadowLayer(2, 1, 1, 0xFFFFFFFF);
        FireButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View e) {
            		Log.w(this.getClass().getName(), "FireButton is pressed!");
                	// A negative result from setGlowing shows the buy-more-coal toast; otherwise
                	// nothing is shown.
                	int returnstatus = mGrillThread.setGlowing(255);
                	if(returnstatus<0) {
                		Toast.makeText(getApplicationContext(), R.string.toast_BuyMoreCoal,
                			    Toast.LENGTH_SHORT).show();
                	}
                }
            });
        
        Button BuyMeatButton = (Button) findViewById(R.id.BuyMeatButton);
        BuyMeatButton.setShadowLayer(2, 1, 1, 0xFFFFFFFF);
        BuyMeatButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View e) {
                	Log.w(this.getClass().getName(), "BuyMeatButton is pressed!");                	
                    // -1 asks the player to go to the market and -2 reports too much on screen;
                    // other results show nothing.
                    int returnstatus = mGrillThread.buyMeat(255);
                	if(returnstatus == -1) {
                		Toast.makeText(getApplicationContext(), R.string.toast_GoToMarket,
                			    Toast.LENGTH_SHORT).show();
                	}
                	if(returnstatus == -2) {
                		Toast.makeText(getApplicationContext(), R.string.toast_ToMuchOnScreen,
                			    Toast.LENGTH_SHORT).show();
                	}
                }
            });
        
        Button BuyCoalButton = (Button) findViewById(R.id.BuyCoalButton);
        BuyCoalButton.setShadowLayer(2, 1, 1, 0xFFFFFFFF);
        BuyCoalButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View e) {
                	Log.w(this.getClass().getName(), "BuyCoalButton is pressed!");
                	// A negative result shows the not-enough-money toast. Any other result plays
                	// the coal sound.
                	int returnstatus = mGrillThread.buyCoal(255);
                	if(returnstatus<0) {
                		Toast.makeText(getApplicationContext(), R.string.toast_SorryNotEnoughMoney,
                			    Toast.LENGTH_SHORT).show();                		                		
                	} else {
                		medplay_to_black.start();
                	}
                }
            });
        
        Button SellMeatButton = (Button) findViewById(R.id.SellMeatButton);
        SellMeatButton.setShadowLayer(2, 1, 1, 0xFFFFFFFF);
        SellMeatButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View e) {
                	Log.w(this.getClass().getName(), "SellMeatButton is pressed!");  
                    // Codes 3, 2 and 1 pick the toast and sound for charred, good and raw meat; -1
                    // reports an empty plate without sound. Other codes do nothing.
                    int returnstatus = mGrillThread.sellMeat(255);
                    if(returnstatus == 3) {
                		Toast.makeText(getApplicationContext(), R.string.toast_tasteslikecoal,
                			    Toast.LENGTH_SHORT).show();
                    	medplay_to_black.start();                    	
                    }
                    if(returnstatus == 2) {
                		Toast.makeText(getApplicationContext(), R.string.toast_mhyummy,
                			    Toast.LENGTH_SHORT).show();
                    	medplay_its_ok.start();                    	
                    }
                    if(returnstatus == 1) {
                		Toast.makeText(getApplicationContext(), R.string.toast_toraw,
                			    Toast.LENGTH_SHORT).show();
                    	medplay_to_raw.start();                    	
                    }
                    if(returnstatus == -1) {
                		Toast.makeText(getApplicationContext(), R.string.toast_nothingonplate,
                			    Toast.LENGTH_SHORT).show();
                    }
                }
            });
        
        View NameButton = findViewById(R.id.OkButton);
        NameButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View e) {
                	TextView txt = (TextView) findViewById(R.id.editText1);
                	// Only a name entry stores the name and starts an upload. Either way the field
                	// and button are hidden and both input flags are cleared.
                	if(mGrillThread.showInputFieldName){
                		HighscoreName = txt.getText().toString().trim();
                        // The request runs off the UI thread because Android forbids network
                        // access on the main thread.
                        new Thread(new SendHighscore()).start();
                	}
                	findViewById(R.id.editText1).setVisibility(mGrillView.INVISIBLE);
                	findViewById(R.id.OkButton).setVisibility(mGrillView.INVISIBLE);
                    Log.w(this.getClass().getName(), StupidChat);
                    Log.w(this.getClass().getName(), "SendButton is pressed!");  
                    mGrillThread.showInputFieldName = false;
                    mGrillThread.showInputFieldChat = false;
                }
            });
        
        // One listener serves the market button and then, after the layout switch, the Return and
        // Buy buttons, told apart by view id. Each click runs every step here: it pauses the
        // sound, saves state into saveALL, marks the thread as buying and shows the list. A Return
        // or Buy click therefore rebuilds the list before switching back.
        View MarketButton = findViewById(R.id.MarketButton);
        MarketButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	medplay.pause();
                	onSaveInstanceState(saveALL);
                	mGrillThread.set_buying();
                	// Only the market button clears the picks; Return and Buy keep them so the Buy
                	// branch can use them.
                	if (v.getId() == R.id.MarketButton) {
                		// Nothing is picked yet
                		GrillQueueIndex = 0;
                		TotalPriceForProduct = 0;
                		for (int i = 0; i < mAdapter.getCount(); i++) mAdapter.getItem(i).numberToBuy = 0;
                	}
                	setContentView(R.layout.gestures_list);
                	// Create a ListView
                    ListView lv = (ListView) findViewById(R.id.FoodListView1);
                    lv.setAdapter(mAdapter);
                    lv.setTextFilterEnabled(false);   
                    // Each tap adds one of the product, then keeps it only if the new total stays
                    // strictly below the thread's money and the queue has room. For example, with
                    // 10.0 money and a total of 3.5, tapping hog roast gives 10.7, so the count is
                    // undone and a toast shown.
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {                        	
                            double moneyLeftWithVerificationMarket = mGrillThread.getAmountOfMoney();
                            TextView text = (TextView) findViewById(R.id.TotalPriceEditText2);
                            // The running sum is read back from the on-screen total, so that field
                            // must hold a number or parseDouble throws.
                            double SimulatedTotalPriceOfAll = Double.parseDouble(text.getText().toString());
                            mAdapter.getItem(position).numberToBuy++;
                            SimulatedTotalPriceOfAll = SimulatedTotalPriceOfAll + mAdapter.getItem(position).price_to_buy;
                            if (SimulatedTotalPriceOfAll < moneyLeftWithVerificationMarket) {                            	
                                // With all 100 slots used, the count is undone without a message.
                                if (GrillQueueIndex<numDimProductMax) {
                                	text.setText("" + SimulatedTotalPriceOfAll);
                                	GrillQueue[GrillQueueIndex] = position;
                                	GrillQueueIndex++;
                                	TotalPriceForProduct = SimulatedTotalPriceOfAll;
                                } else {
                                	// Undoes the count added above when the queue is full.
                                	mAdapter.getItem(position).numberToBuy--;
                                }
                            } else {
                            	// Restore
                            	mAdapter.getItem(position).numberToBuy--;
                                // Alert short
                                Toast.makeText(getApplicationContext(), R.string.toast_SorryNotEnoughMoney,
                                	   Toast.LENGTH_SHORT).show();
                                // Restore
                                TotalPriceForProduct = Double.parseDouble(text.getText().toString());
                            }
                            // Delete the Adapter and redo the Adapter to make the changings visible
                            AdapterNeuVerdrahten();
                        }
                    });                    
                    
                    // The same activity-level listener is reused, so these buttons run its onClick
                    // again with their own ids.
                    findViewById(R.id.ReturnButton).setOnClickListener(this);
                    findViewById(R.id.BuyButton).setOnClickListener(this);
                    if(v.getId() == R.id.ReturnButton) {
                    	// Return switches back without subtracting money, keeping the picks and
                    	// queue for the next market visit.
                    	setContentView(R.layout.grill_layout);
                    	mGrillView = (GrillView) findViewById(R.id.lunar);
                    	mGrillThread = mGrillView.getThread();
                    	GrillViewVerdrahten();
                    	// Comes after getThread so the snapshot reaches the new view's thread,
                    	// then buying mode is cleared.
                    	mGrillThread.restoreState(saveALL);
                        mGrillThread.unset_buying();
                        Toast.makeText(getApplicationContext(), R.string.toast_OkDoNotBuy,
                      	    Toast.LENGTH_SHORT).show();
                    	medplay.start();	
                    }
                    if(v.getId() == R.id.BuyButton) {
                    	setContentView(R.layout.grill_layout);
                    	mGrillView = (GrillView) findViewById(R.id.lunar);
                    	mGrillThread = mGrillView.getThread();
                    	GrillViewVerdrahten();                    	
                    	mGrillThread.restoreState(saveALL);
                    	mGrillThread.unset_buying();
                    	medplay.start();	
                        // For example, with 20.0 money and picks of sausage and hog roast, the
                        // total 10.7 leaves 9.3 and the queue 0, 1, -1, -1 and so on is handed
                        // over.
                        if(TotalPriceForProduct>0) {
                        	// Buying
                        	double leftoverAmountOfMoney = mGrillThread.getAmountOfMoney() - TotalPriceForProduct;
                            // Slots from GrillQueueIndex on are set to -1, marking where the picks
                            // end.
                            for (int i = GrillQueueIndex;i<numDimProductMax;i++) {
                            	GrillQueue[i] = -1;
                            }
                    		mGrillThread.setAmountOfMoneyAndQueue(leftoverAmountOfMoney, GrillQueue);
                    		// After the hand-over the index is zeroed, the whole array is set to
                    		// -1 and every count is reset for the next visit.
                    		GrillQueueIndex = 0;
                            for (int i = GrillQueueIndex;i<numDimProductMax;i++) {
                            	GrillQueue[i] = -1;
                            }
                            for(int i = 0; i < mAdapter.getCount(); i++){
                            	mAdapter.getItem(i).numberToBuy = 0;
                            }
                    	} else {
                        	Toast.makeText(getApplicationContext(), R.string.toast_OkDoNotBuy,
                           	    Toast.LENGTH_SHORT).show();
                    	}
                    }
                }
            });

    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 1 builds a dialog from the market list layout and id 2 one from the highscore layout;
        // other ids go to the default.
        if (id == 1) {
            return createRenameDialog();
        } else if (id == 2) {
            return createHighscoreDialog();
        }
        return super.onCreateDialog(id);
    }
    private Dialog createRenameDialog() {
        View v = View.inflate(this, R.layout.gestures_list, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v);
        return builder.create();
    } 
    
    private Dialog createHighscoreDialog() {
        View v = View.inflate(this, R.layout.highscore_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v);
        return builder.create();
    } 
    
    @Override
    protected void onPause() {
        super.onPause();
        mGrillView.getThread().pause(); // pause game when Activity pauses
        medplay.pause(); // pause sound when Activity pauses
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Fetches a fresh highscore list on a background thread each time the activity resumes,
        // the first start included.
        new Thread(new HoleHighscore()).start();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases all four players; none of them may be started after this.
        medplay.release();
        medplay_to_black.release();
        medplay_to_raw.release();
        medplay_its_ok.release();
    }
    
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The grill thread writes the game state into the bundle. The market listener also calls
        // this method directly, with saveALL.
        mGrillThread.saveState(outState);
        Log.w(this.getClass().getName(), "SIS called.");
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // onCreate already restores the game through restoreState, so this override only logs.
        super.onRestoreInstanceState(savedInstanceState);
        Log.w(this.getClass().getName(), "SIS is restored.");
    }
}
