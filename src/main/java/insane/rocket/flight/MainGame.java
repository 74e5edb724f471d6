/*
 * Runs a vertically scrolling rocket game on top of the Screen base class, with the int field
 * state choosing among menu, gameplay, a quit-confirmation overlay and game over. Step advances
 * the active state's buttons or the world, onTouch turns presses into button actions or rocket
 * thrust, and Draw paints the layers for the same state. Step and the synchronized handlers share
 * one lock because they read and write state, score, planets and the rocket. In gameplay a
 * collision or a fall sets game_over, and about thirty Steps later GameOver posts the score to the
 * leaderboard. A SoundPool plays effects, a MediaPlayer plays looping music, and the two muted
 * flags gate each.
 */
package insane.rocket.flight;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.google.android.gms.ads.AdListener;

import insane.rocket.nudge.Instance;
import insane.rocket.nudge.LeaderboardManager;
import insane.rocket.nudge.Rate;
import insane.rocket.nudge.Screen;
import insane.rocket.nudge.Share;
import insane.rocket.nudge.Sprite;

import java.util.ArrayList;
import java.util.Random;

public class MainGame extends Screen {
	

	
	Paint Title_Paint = new Paint();
	Paint Instruction_Paint = new Paint();
	Paint subTitle_Paint = new Paint();
	Paint Background_Paint = new Paint();
	Paint score_paint = new Paint();
	Paint score_text_Paint = new Paint();
	Paint game_over_score_text_Paint = new Paint();
	Paint game_over_score_paint = new Paint();
	Paint menu_background_Paint = new Paint();
	Paint red_Paint = new Paint();
	Paint black_Paint = new Paint();
	Paint blue_Paint = new Paint();
	Paint restart_Paint = new Paint();
	Paint star_paint = new Paint();

	Instance btn_yes, btn_no, btn_share, btn_start, btn_leaderboard ,
	 btn_restart, btn_exit, btn_sound;

	Sprite sound_off_sprite, sound_on_sprite;
	
	/**
	 * Screen modes read by Step, onTouch, BackPressed and Draw; the game opens on the menu.
	 */
	final int MENU = 1, GAMEPLAY = 2, GAMEOVER = 3, RESTART = 4;
	int state = MENU;

	
	/**
	 * True from StartGame until the first press in gameplay; while it is set, Step moves nothing
	 * and Draw shows the tap-to-start text.
	 */
	boolean notstarted = true;

	/**
	 * Derived from cameraY in Step, so it only grows during a run.
	 */
	int score = 0;
	int best_score = 0;
	/**
	 * Counts game-over countdowns between interstitial ads; StartGameOverCountDown resets it.
	 */
	int ad_counter = 0;
	
	MyRocket rocket;
	/**
	 * sound_muted gates every sp.play call here, and music_muted gates PlayMusic.
	 */
	boolean sound_muted = false, music_muted = false;
	SoundPool sp;
	MediaPlayer music;
	/**
	 * Set by onPause when music was stopped mid-run, so that onResume restarts it.
	 */
	boolean musicpaused = false;

	LeaderboardManager leaderboardmanager;
	/**
	 * SoundPool ids; each play call checks for 0 and treats it as a sound that is not loaded.
	 */
	int sound_button, sound_gameover;
	Bitmap screenshot;
	
	/**
	 * Counts Steps since game_over became true, and sets how long the crash is shown before the
	 * game-over screen.
	 */
	int gameover_counter = 0;
	boolean game_over = false;
	ArrayList<Instance> planets = new ArrayList<Instance>();
	int last_planet_y = 0;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		setDebugMode(false);
		
		if( initialiseInterstitialAd()){
			// When the interstitial closes, the next ad is requested and the screen is moved to
			// game over, so a run that hit the ad threshold ends there.
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				}
				@Override
				public void onAdClosed(){
					interstitial.loadAd(adRequest);
					ShowingAd = false;
					MainGame.this.state = MainGame.this.GAMEOVER;
					MainGame.this.musicpaused = false;
				}
			});
		}
		
		BANNER_AD_UNIT_ID = getResources().getString(R.string.BannerAd_unit_id);
		showBanner(false);
		
		leaderboardmanager = new LeaderboardManager(this, getResources().getString(R.string.app_id));
		leaderboardmanager.LogIn(
				getResources().getString(R.string.google_Play_signed_in_error),
				getResources().getString(R.string.google_Play_signed_in_successfully), 
				new String[] {getResources().getString(R.string.leaderboard_id)  });

		// Both effects and music use STREAM_MUSIC, so the hardware volume keys control them; the
		// pool mixes up to five streams.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		music = MediaPlayer.create(activity, R.raw.music);
		sound_button = sp.load(activity, R.raw.button, 1);
		sound_gameover = sp.load(activity, R.raw.gameover, 1);
	}
	
	@Override
	public void Start() {
		super.Start();
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"Starjedi.ttf");
		Typeface informationtypeface = Typeface.createFromAsset(getAssets(),
				"SOURCESANSPRO-REGULAR.TTF");

		Title_Paint.setTextSize((int) getResources().getDimension(
				R.dimen.title));
		Title_Paint.setTextScaleX(1.2f);
		Title_Paint.setAntiAlias(true);
		Title_Paint.setColor(getResources().getColor(R.color.blue));
		Title_Paint.setTypeface(typeface);

		subTitle_Paint.setTextSize((int) getResources().getDimension(
				R.dimen.subtitle));
		subTitle_Paint.setAntiAlias(true);
		subTitle_Paint.setColor(getResources().getColor(R.color.blue));
		subTitle_Paint.setTypeface(typeface);

		Instruction_Paint.setTextSize((int) getResources().getDimension(
				R.dimen.instruction));
		Instruction_Paint.setAntiAlias(true);
		Instruction_Paint.setColor(getResources().getColor(R.color.blue));
		Instruction_Paint.setTypeface(informationtypeface);

		score_paint.setColor(getResources().getColor(R.color.blue));
		score_paint.setAntiAlias(true);
		score_paint
				.setTextSize((int) getResources().getDimension(R.dimen.score));
		score_paint.setTypeface(typeface);

		score_text_Paint.setTextSize((int) getResources().getDimension(
				R.dimen.score) / 3);
		score_text_Paint.setAntiAlias(true);
		score_text_Paint.setColor(getResources().getColor(R.color.blue));
		score_text_Paint.setTypeface(informationtypeface);

		game_over_score_paint.setColor(getResources().getColor(R.color.black));
		game_over_score_paint.setAntiAlias(true);
		game_over_score_paint.setTextSize((int) getResources().getDimension(
				R.dimen.score));
		game_over_score_paint.setTypeface(typeface);

		game_over_score_text_Paint.setTextSize((int) getResources()
				.getDimension(R.dimen.score) / 3);
		game_over_score_text_Paint.setAntiAlias(true);
		game_over_score_text_Paint.setColor(getResources()
				.getColor(R.color.black));
		game_over_score_text_Paint.setTypeface(informationtypeface);

		restart_Paint.setTextSize((int) getResources().getDimension(
				R.dimen.yes_no));
		restart_Paint.setAntiAlias(true);
		restart_Paint.setColor(getResources().getColor(R.color.black));
		restart_Paint.setTypeface(informationtypeface);

		Background_Paint.setAntiAlias(true);
		Background_Paint.setColor(getResources().getColor(R.color.black));

		menu_background_Paint.setColor(getResources().getColor(
				R.color.trans_white_background));
		menu_background_Paint.setAntiAlias(true);

		red_Paint.setColor(getResources().getColor(R.color.red));
		red_Paint.setAntiAlias(true);

		black_Paint.setColor(getResources().getColor(R.color.black));
		black_Paint.setAntiAlias(true);

		blue_Paint.setColor(getResources().getColor(R.color.blue));
		blue_Paint.setAntiAlias(true);

		star_paint.setAntiAlias(true);
		star_paint.setColor(getResources().getColor(R.color.white));
		
		setOrigin(1);
		

	    Sprite sp = new Sprite(
	    		getResources().getString(R.string.Start),
				(int) getResources().getDimension(R.dimen.start),
				typeface, getResources().getColor(R.color.black));
	    // Every button is built at 0,0 and then moved, because its size is known only after the
	    // Instance exists; centring uses x = W/2 - w/2, so a 300px button on a 1080px screen sits
	    // at x = 390.
	    sp.addBackground(1,getResources().getColor(R.color.blue), this.ScreenWidth()/2, this.ScreenWidth()/2 );
		btn_start = new Instance(sp, 0, 0, this, false);
		btn_start.y = this.ScreenHeight()/2 - btn_start.getHeight()/2;
		btn_start.x = this.ScreenWidth()/2 - btn_start.getWidth()/2 ;

		
		 sp = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.highscore), this.ScreenWidth()*0.15f);
	     sp.addBackground(1,getResources().getColor(R.color.blue), this.ScreenWidth()/4, this.ScreenWidth()/4 );
	     btn_leaderboard = new Instance(sp,0,0, this, false);
	     // Bottom-row buttons keep a margin of 0.2 of their own height below them: y = H - 1.2h.
	     btn_leaderboard.y = this.ScreenHeight() - btn_leaderboard.getHeight()*1.2f ;
	     btn_leaderboard.x = this.ScreenWidth()/2 - btn_leaderboard.getWidth()/2 ;

	     
	     sound_off_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.sound_off), this.ScreenWidth()*0.1f);
	     sound_off_sprite.addBackground(1,getResources().getColor(R.color.blue), this.ScreenWidth()/5, this.ScreenWidth()/5 );
	     sound_on_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.sound_on), this.ScreenWidth()*0.1f);
	     sound_on_sprite.addBackground(1,getResources().getColor(R.color.blue), this.ScreenWidth()/5, this.ScreenWidth()/5 );
	     btn_sound = new Instance(sound_on_sprite,0,0, this, false);
	     btn_sound.y = this.ScreenHeight() - btn_sound.getHeight()*1.2f ;
	     // Starts the sound button half of its own width to the left of the leaderboard button's
	     // left edge.
	     btn_sound.x = this.ScreenWidth()/2 - btn_leaderboard.getWidth()/2 - btn_sound.getWidth()*1.5f ;
	     
	     
	     sp = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.exit), this.ScreenWidth()*0.1f);
	     sp.addBackground(1,getResources().getColor(R.color.blue), this.ScreenWidth()/5, this.ScreenWidth()/5 );
	     btn_exit = new Instance(sp,0,0, this, false);
	     btn_exit.y = this.ScreenHeight() - btn_exit.getHeight()*1.2f ;
	     // Mirrors the sound button, leaving the same half-width gap to the right of the
	     // leaderboard button.
	     btn_exit.x = this.ScreenWidth()/2 + btn_leaderboard.getWidth()/2 +  btn_sound.getWidth()*0.5f ;


	     sp = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.replay), this.ScreenWidth()*0.1f);
		 sp.addBackground(1,getResources().getColor(R.color.blue), this.ScreenWidth()/5, this.ScreenWidth()/5 );
		 btn_restart = new Instance(sp, 0, 0, this, false);
		 btn_restart.y = this.ScreenHeight() - btn_exit.getHeight()*1.2f;
		 // Shares btn_exit's spot; the menu draws exit and the game-over screen draws restart
		 // there.
		 btn_restart.x = this.ScreenWidth()/2 + btn_leaderboard.getWidth()/2 + btn_sound.getWidth()*0.5f;
		
	     
	     btn_yes = new Instance(new Sprite(
					getResources().getString(R.string.Yes),
					(int) getResources().getDimension(R.dimen.yes_no),
					informationtypeface, getResources().getColor(R.color.black)), 0,
					0, this, false);
		 btn_yes.y = this.ScreenHeight()*0.55f ;
		 // Yes and No sit at 55% of the height, just below the exit question drawn at 45%.
		 btn_yes.x = this.ScreenWidth()/2 - btn_yes.getWidth()*2 ;

		 btn_no = new Instance(new Sprite(
					getResources().getString(R.string.No),
					(int) getResources().getDimension(R.dimen.yes_no),
					informationtypeface, getResources().getColor(R.color.black)), 0, 0, this, false);
	     btn_no.y = this.ScreenHeight()*0.55f ;
		 btn_no.x = this.ScreenWidth()/2 + btn_no.getWidth() ;
		 
		 
		 btn_share = new Instance(new Sprite(getResources().getString(R.string.Share),
					(int) getResources().getDimension(R.dimen.share), typeface,
					getResources().getColor(R.color.red)), 0, 0, this, false);
					// Places Share under the game-over circle, which is centred at H/2 with radius
					// W/4.
					btn_share.y = ScreenHeight()/2 + ScreenWidth()/4 + btn_share.getHeight()/2;
			        btn_share.x = ScreenWidth()/2 - btn_share.getWidth()/2;
					 

				
		
		rocket = new MyRocket(this);

	}
		
	@Override
	public void Step() {
		synchronized (this) {
			super.Step();
			if (state == MENU) {
				btn_leaderboard.Update();
				btn_start.Update();
				btn_sound.Update();
				btn_exit.Update();
				btn_share.Update();

			} else if (state == GAMEPLAY) {

				// Nothing moves until the first press clears notstarted, so the rocket and camera
				// stay frozen on the start text.
				if (!notstarted) {
					// The counter resets while play is live and climbs once game_over is set;
					// GameOver runs on the 31st Step, when the count first exceeds 30, and then
					// state leaves GAMEPLAY.
					if(game_over )
						gameover_counter++;
					else
						gameover_counter = 0;
					if( gameover_counter > 30 )
						GameOver();


					rocket.Update();

					// The camera follows the rocket upward only, adding the gap that keeps the
					// rocket at mid-screen; with H = 1920 and the rocket at screen y 900, cameraY
					// grows by 60.
					if (ScreenY(rocket.y) < ScreenHeight() / 2){
						cameraY += (ScreenHeight() / 2) - ScreenY(rocket.y);
						// The cast binds to cameraY before the division, so a cameraY of 1234.5
						// gives 1234 / 100 = 12.
						score = (int) cameraY / 100;
					}

					// Entering the bottom tenth of the screen ends the run; the !game_over check
					// keeps the sound and ad counter from firing on every Step.
					if (ScreenY(rocket.y) > ScreenHeight() *
							0.9 && !game_over){
						StartGameOverCountDown();
					}
					
					
					
					if( planets.size() > 0){
						// The threshold works out to 0.4H - 0.5H = -0.1H, so a new planet is added
						// once the newest one's screen y passes a tenth of a screen above the top
						// edge; H = 2000 gives -200.
						if(ScreenY(planets.get(planets.size()-1).y) > ScreenHeight()*200 * 0.002f - ScreenHeight()*0.5f  )
							addPlanet();
					}
					else
						addPlanet();
					
					// Walks backwards so remove(i) never shifts a planet that has not been visited
					// yet.
					for (int i = planets.size() - 1; i >= 0; i--) {
						Instance planet = planets.get(i);
						planet.Update();	
						
						// On impact the rocket takes the planet's horizontal speed, so it drifts
						// with the planet during the countdown; the game_over check lets only the
						// first collision count.
						if (rocket.CollidedWith(planet) && !game_over) {
							rocket.collided();
							rocket.speedx=planet.speedx;
							StartGameOverCountDown();
						}
						// A planet is dropped once its screen y is below the bottom edge.
						if (ScreenY(planet.y) > ScreenHeight())
							planets.remove(i);

					}
					
					
					
				}

			} else if (state == GAMEOVER) {
				btn_leaderboard.Update();
				btn_restart.Update();
				btn_sound.Update();
				btn_exit.Update();

			} else if (state == RESTART) {
				btn_yes.Update();
				btn_no.Update();

			}
		}
	}

	@Override
	public synchronized void onAccelerometer(PointF acceleration) {

	}

	/**
	 * Back from the menu exits, from gameplay opens the quit-confirmation overlay with the music
	 * stopped, from the overlay resumes play, and from game over returns to the menu.
	 */
	@Override
	public synchronized void BackPressed() {
		if (state == MENU)
			Exit();
		else if (state == GAMEPLAY) {

			state = RESTART;
			StopMusic();
		} else if (state == RESTART) {
			state = GAMEPLAY;
			if (!music_muted) {
				PlayMusic();
			}

		} else if (state == GAMEOVER) {
			state = MENU;
			// StartGame sets this flag for the length of a run; leaving play clears it.
			wait_dont_show_adbanner_now = false;
		}
	} // end BackPressed()


	
	

	
	@Override
	public synchronized void onTouch( float x, float y, MotionEvent event) {
		
		if (state == MENU) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Presses only enlarge the touched button; the action runs on release.
				if (btn_start.isTouched(event)) 
					btn_start.animateScale(120, 5, 1);
				if( btn_sound.isTouched(event)) 
					btn_sound.animateScale(120, 8, 1);
				
				// Leaderboard controls work only when the app_id string is non-empty, the same
				// test Draw uses to hide the button.
				if (getResources().getString(R.string.app_id).length() > 0) {
					if (btn_leaderboard.isTouched(event)) {
						btn_leaderboard.animateScale(120, 8, 1);
					}
					}
				if (btn_exit.isTouched(event))
					btn_exit.animateScale(120, 8, 1);
			}
			
			if (event.getAction() == MotionEvent.ACTION_UP) {
				
				// Every release scales the menu buttons back down; the action itself runs later.
				btn_leaderboard.animateScale(100, 10, 2 );
				if (getResources().getString(R.string.app_id).length() > 0) {

				if (btn_leaderboard.isTouched(event)) {

					if( sound_button != 0 && !sound_muted )
						sp.play(sound_button, 1, 1, 0, 0, 1);
					
					leaderboardmanager
					.OpenLeaderboard(getResources()
							.getString(R.string.leaderboard_id));

				}
				
				}
				
				
				btn_start.animateScale(100, 10, 2);	
				// Starting is deferred to the animation-ready listener, which acts on state 2, the
				// value passed to the release animateScale call above.
				btn_start.setAnimationReadyListener( new Instance.AnimationReadyListener(){
					@Override
					public void onAnimationReady(int state) {
						 if( state == 2 ) {
						
							// When rateWithCounter returns true, this tap does not start the game.
							if (!Rate.rateWithCounter( activity ))
								StartGame();
							if( sound_button != 0 && !sound_muted )
								sp.play(sound_button, 1, 1, 0, 0, 1);
							
							
						}
					}
				});
				
				btn_sound.animateScale(100, 8, 2);	
				btn_sound.setAnimationReadyListener( new Instance.AnimationReadyListener(){
					@Override
					public void onAnimationReady(int state) {
						 if( state == 2 )
							 toggleSound();
					 }
				});
				
				btn_exit.animateScale(100, 8, 2);	
				
				// Exit is not deferred like Start and runs as soon as the release lands on the
				// button.
				if (btn_exit.isTouched(event))
					Exit();
				
			}
			
		} else if (state == RESTART) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (btn_no.isTouched(event)) 
					btn_no.Highlight(getResources().getColor(R.color.red) );
				if (btn_yes.isTouched(event)) 
					btn_yes.Highlight(getResources().getColor(R.color.red) );
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btn_no.unHighlight();
				btn_yes.unHighlight();
				
				
				// No resumes the paused run and its music; Yes drops the run and goes to the menu
				// without posting the score.
				if (btn_no.isTouched(event)) {
					state = GAMEPLAY;
					if( sound_button != 0 && !sound_muted )
						sp.play(sound_button, 1, 1, 0, 0, 1);
					if (!music_muted) {
						PlayMusic();
					}

				}
				if (btn_yes.isTouched(event)) {
					state = MENU;
					wait_dont_show_adbanner_now = false;
					if( sound_button != 0 && !sound_muted )
						sp.play(sound_button, 1, 1, 0, 0, 1);

				}

			}

		} else if (state == GAMEOVER) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if( btn_sound.isTouched(event)) 
					btn_sound.animateScale(120, 8, 1);
				if (btn_leaderboard.isTouched(event)) 
					btn_leaderboard.animateScale(120, 8, 1);
				if( btn_restart.isTouched(event))
					btn_restart.animateScale(120, 8, 1);
				// Share is highlighted on press and unhighlighted on release, instead of scaling
				// like the other buttons.
				if( btn_share.isTouched(event))
					btn_share.Highlight(getResources().getColor(R.color.blue));
				
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				

				btn_leaderboard.animateScale(100, 10, 2 );
				
				if (getResources().getString(R.string.app_id).length() > 0) {

					
				if (btn_leaderboard.isTouched(event)) {

					if( sound_button != 0 && !sound_muted )
						sp.play(sound_button, 1, 1, 0, 0, 1);

					leaderboardmanager
					.OpenLeaderboard(getResources()
							.getString(R.string.leaderboard_id));

				}
				
				}
				

				btn_sound.animateScale(100, 8, 2);
				btn_sound.setAnimationReadyListener( new Instance.AnimationReadyListener(){
					@Override
					public void onAnimationReady(int state) {
						 if( state == 2 )
							 toggleSound();
					 }
				});
				
				btn_restart.animateScale(100, 8, 2);
				// Restart skips the animation wait and calls StartGame as soon as the release
				// lands on it.
				if (btn_restart.isTouched(event)) 
					StartGame();
				
				btn_share.unHighlight();
				if( btn_share.isTouched(event))
					share();
			}
		} else if (state == GAMEPLAY ) {
			// Input is ignored once the run is ending; a press thrusts the rocket, and the first
			// press also starts the world moving.
			if( !game_over ){
				if (event.getAction() == MotionEvent.ACTION_DOWN){

					if(notstarted ) {
						notstarted = false;

					}
					rocket.move();

				}
				if (event.getAction() == MotionEvent.ACTION_UP)
					rocket.stop();
			}
		}

	} // end onTouch()
	
	/**
	 * Resets the rocket, planets, score and camera for a new run, then waits for the first tap
	 * because notstarted is set again. The rocket starts its own height plus a tenth of the screen
	 * height from the origin.
	 */
	public void StartGame() {

		rocket.y = rocket.getHeight() + ScreenHeight()*0.1f;
		rocket.speedy = 0;
		rocket.speedx = 0;
		rocket.x = rocket.INITIAL_X;
		rocket.accelerationy = 0;
		rocket.resetCollision();
		planets.clear();
		last_planet_y = 400;
		score = 0;
		cameraY = 0;
		cameraX = 0;

		// The best score is read now, so the HUD shows the leaderboard's value throughout the run.
		best_score = leaderboardmanager.getTopScore(getResources().getString(
				R.string.leaderboard_id));

		notstarted = true;
		
		game_over = false;

		state = GAMEPLAY;
	
		if (!music_muted)
			PlayMusic();
		wait_dont_show_adbanner_now = true;
	}

	/**
	 * Ends a run after the countdown. The score must be posted before the top score is re-read, so
	 * that a new best already shows on the game-over screen.
	 */
	public synchronized void GameOver() {
		rocket.sprite.PauseOn(0);
		
		StopMusic();
		leaderboardmanager.updateScore(
				score,
				true,
				getResources().getString(R.string.leaderboard_id));
		best_score = leaderboardmanager.getTopScore(getResources().getString(R.string.leaderboard_id));

		state = GAMEOVER;
		wait_dont_show_adbanner_now = false;

	}

	/**
	 * Starts the crash countdown that Step turns into GameOver. With a resource value of 3, the
	 * third, sixth and ninth countdowns open an interstitial.
	 */
	public void StartGameOverCountDown() {
		if( sound_gameover != 0 && !sound_muted )
			sp.play(sound_gameover, 1, 1, 0, 0, 1);

		ad_counter++;
		if( ad_counter >= getResources().getInteger(R.integer.ad_shows_every_X_gameovers)){
			openInterstitialAd();
			ad_counter = 0;
		}
		
		game_over = true;
			

	}
	/**
	 * Spawns one planet centred horizontally, 1.5 screen heights plus cameraY in world y, with a
	 * random image index and a difficulty level taken from the score.
	 */
	public void addPlanet(){
		
		
		int planet_level = 0;
		// The levels are 0 up to score 10, 1 for 11 to 100, 2 for 101 to 200, 3 for 201 to 400,
		// and 5 above 400; a score of 150 gives level 2.
		if( this.score > 10 )
			planet_level = 1;
		if( this.score > 100 )
			planet_level = 2;
		if( this.score > 200 )
			planet_level = 3;
		if( this.score > 400 )
			planet_level =5;
		Random random = new Random();
		int planet_resource = random.nextInt(NewPlanet.planet_images.length );
		float x = 0.5f*ScreenWidth();
		float y = (ScreenHeight()*1.5f) + cameraY;
		
		NewPlanet  planet = new NewPlanet( x, y ,planet_resource ,this, planet_level);
		planets.add(planet);
		
		
	}
	/**
	 * Renders a screenshot by drawing into an off-screen bitmap of the screen size, then hands it
	 * to Share.
	 */
	public void share(){
		Share share = new Share();
		screenshot = Bitmap.createBitmap( ScreenWidth() ,ScreenHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas();
		canvas.setBitmap(screenshot);
		int lastState = state;
		// State is switched to GAMEPLAY only for the Draw call, so the capture shows planets,
		// rocket and score without the game-over overlay; it is restored before sharing.
		state = GAMEPLAY;
		Draw(canvas);
		state = lastState;
		share.share_screenshot( this, screenshot);
		
	}

	
	/* Sound */
	public void PlayMusic() {
		// A new player is created on each call because a stopped MediaPlayer cannot be started
		// again without being prepared; the one it replaces is released.
		if (music_muted == false ) {
			if (music != null) {
				music.release();
			}
			music = MediaPlayer.create(activity, R.raw.music);
			music.start();
			music.setVolume(0.4f, 0.4f);
			music.setLooping(true);
		}
	}

	/**
	 * Stops without releasing; the next PlayMusic releases this player and makes a new one.
	 */
	public void StopMusic() {
		if (music != null) {
			music.stop();
		}
	}

	/**
	 * Flips only the music, starting or stopping it at once.
	 */
	public void toggleMusic() {
		if(music_muted ) {
			music_muted =false;
			PlayMusic();
		}
		else {
			music_muted =true;
			StopMusic();
		}
		
	}
	/**
	 * Flips only the effects and swaps the icon; music keeps playing.
	 */
	public void toggleSoundFx(){
		if( sound_muted ){
			sound_muted = false;
			btn_sound.sprite = sound_on_sprite;
		}else{
			sound_muted = true;
			btn_sound.sprite = sound_off_sprite;
		}
	}
	/**
	 * Mutes or unmutes effects and music together. Unmuting does not start playback; music returns
	 * at the next PlayMusic, for example in StartGame.
	 */
	public void toggleSound(){
		if( sound_muted ){
			sound_muted = false;
			music_muted = false;
			btn_sound.sprite= sound_on_sprite;
		}else {
			sound_muted = true;
			music_muted = true;
			btn_sound.sprite = sound_off_sprite;
			StopMusic();
		}
	}
	
	
	/* DRAW */
	@Override
	public void Draw(android.graphics.Canvas canvas){
		
		// The background is painted first; the state layers go over it, and super.Draw runs last.
		renderBackground(canvas);
		
		
		if (state == MENU) {
			btn_start.draw(canvas);

			if (getResources().getString(R.string.app_id).length() > 0)
				btn_leaderboard.draw(canvas);
			
			btn_sound.draw(canvas);
			
			btn_exit.draw(canvas);

			canvas.drawText(
					getResources().getString(R.string.Title),
					ScreenWidth()/ 2
							- Title_Paint.measureText(getResources()
									.getString(R.string.Title)) / 2f,
					ScreenHeight() * .1f, Title_Paint);

			Rect bounds = new Rect();
			Title_Paint.getTextBounds(
					getResources().getString(R.string.Title), 0,
					getResources().getString(R.string.Title).length(), bounds);

			// The subtitle baseline sits 1.5 title text heights below the title baseline.
			canvas.drawText(
					getResources().getString(R.string.Subtitle),
					ScreenWidth()
							/ 2
							- subTitle_Paint.measureText(getResources()
									.getString(R.string.Subtitle)) / 2f,
					ScreenHeight() * .1f + bounds.height() * 1.5f,
					subTitle_Paint);

		} else if (state == GAMEPLAY || state == RESTART || state == GAMEOVER) {
			for( int i = 0 ; i <  planets.size() ; i++ ) {
				planets.get(i).draw(canvas);
			}
			
			rocket.draw(canvas);

			if (state == GAMEOVER){
				
			}
			else {

				Rect bounds = new Rect();
				score_paint.getTextBounds("" + score, 0, ("" + score).length(),
						bounds);
				
				Rect bounds2 = new Rect();
				score_text_Paint.getTextBounds(getResources().getString(
						R.string.Top) + " " + best_score, 0,
						(getResources().getString(R.string.Top) + " "
								+ best_score).length(), bounds2);
				
				canvas.drawText("" + score, ScreenWidth() / 2
						- bounds.width() / 2, ScreenHeight()/6 , score_paint);
				// The best-score line is placed from the score text height plus a 20px offset,
				// near the top edge.
				canvas.drawText(getResources().getString(R.string.Top) + " "
						+ best_score, ScreenWidth() / 2 - bounds2.width() / 2, bounds.height() / 2+20 +bounds2.height()*.5f,
						score_text_Paint);

			

			}
			

			if (notstarted) {
				
				String textToLayout = getResources().getString(R.string.Tap_to_start);
				int textWidth = (int) (ScreenWidth() / 1.6);
				// The text wraps to a width of W/1.6 = 0.625W; shifting it to W/2 - W/3.3, about
				// 0.197W, leaves it close to centred.
				StaticLayout myStaticLayout = new StaticLayout(textToLayout,new TextPaint(Instruction_Paint), textWidth, Layout.Alignment.ALIGN_CENTER, 1.2f, 1.0f, false);       
				canvas.translate(ScreenWidth()/2 - ScreenWidth()/3.3f, this.ScreenHeight()/2 - myStaticLayout.getHeight()/2);
				myStaticLayout.draw(canvas);
				// The translation is undone so the overlay and buttons drawn next use unshifted
				// coordinates.
				canvas.translate(-(ScreenWidth()/2 - ScreenWidth()/3.3f), -(this.ScreenHeight()/2 - myStaticLayout.getHeight()/2));
				
				 
			}


			if (state == RESTART) {
				// A translucent sheet over the frozen game sits behind the quit question.
				canvas.drawRect(0f, 0f, ScreenWidth(),
						ScreenHeight(), menu_background_Paint);

				canvas.drawText(
						getResources().getString(R.string.exit_question),
						ScreenWidth()/ 2
								- restart_Paint.measureText(getResources()
										.getString(R.string.exit_question)) / 2f,
						ScreenHeight()* .45f, restart_Paint);

				
			
				btn_no.draw(canvas);
				btn_yes.draw(canvas);

			}

		}
		
		
		if( state == GAMEOVER ){
			
			Rect bounds = new Rect();
			
			Title_Paint.getTextBounds(getResources().getString(
							R.string.game_over), 0, getResources().getString(
							R.string.game_over).length(), bounds);
			
			canvas.drawText(getResources().getString(
				R.string.game_over), ScreenWidth() / 2 - bounds.width() / 2,
				ScreenHeight()/6 + bounds.height() / 2 , Title_Paint);
			
			// Score and best are drawn inside a blue circle of radius W/4 at the screen centre;
			// the best line sits two of its text heights below the score.
			canvas.drawCircle(ScreenWidth() / 2,
					ScreenHeight() / 2, ScreenWidth()/4,
					blue_Paint);

			game_over_score_paint.getTextBounds("" + score, 0,
					("" + score).length(), bounds);
			canvas.drawText("" + score, ScreenWidth() / 2 - bounds.width()
					/ 2, ScreenHeight() * 0.5f +  bounds.height() * 0.5f,
					game_over_score_paint);
			
			
			Rect bounds2 = new Rect();
			game_over_score_text_Paint.getTextBounds(getResources().getString(
					R.string.Top) + " " + best_score, 0,
					(getResources().getString(R.string.Top) + " "
							+ best_score).length(), bounds2);

			canvas.drawText(
					getResources().getString(R.string.Top) + " "
							+ best_score, ScreenWidth() / 2
							- bounds2.width() / 2, ScreenHeight() * 0.5f + bounds.height() / 2
					+ bounds2.height()*2, game_over_score_text_Paint);
			
			btn_restart.draw(canvas);
			
			if (getResources().getString(R.string.app_id).length() > 0)
				btn_leaderboard.draw(canvas);
			
			btn_sound.draw(canvas);
			btn_share.draw(canvas);
			
		}
		
		
		super.Draw(canvas);
	}//end draw()
	

	
	public void renderBackground(Canvas canvas) {
		canvas.drawColor(getResources().getColor(R.color.black));
		// Each of the 100 stars has a fixed slot i and scrolls by cameraY*H*0.00004 slots. With H
		// = 2000 and cameraY = 1000 the shift is 80, so star 30 lands at 2200 and wraps to 200.
		for (int i = 0; i < 100; i++) {
			
			// stars scroll with the camera and wrap around the screen height
			float y = ScreenHeight() * ((i + cameraY * 0.001f *20*ScreenHeight()*0.002f) / 100);
			if (y > ScreenHeight()) {
				y = (float) (y - Math.floor(y / ScreenHeight())
						* ScreenHeight());
			}

			// x = sin(i)*W, so stars with a negative sine fall left of the screen and are not
			// visible.
			canvas.drawCircle((float) Math.sin(i) * ScreenWidth(), y,
					dpToPx(1), star_paint);
			
		}// end for

	}
	
	/*ACTIVITY METHODS*/
	
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		// Activity results are forwarded so the leaderboard manager can finish its sign-in or
		// leaderboard screens.
		leaderboardmanager.onActivityResult(request, response, data);
	}
	@Override
	protected void onResume(){

		super.onResume();
		if( musicpaused ){
			PlayMusic();
			musicpaused = false;
		}
	
	}
	@Override
	protected void onSaveInstanceState(Bundle myBundle){	
			super.onSaveInstanceState(myBundle);
	}
	@Override
	public void onPause() {
		// Music is stopped on pause only mid-run with music enabled, and musicpaused tells
		// onResume to restart it.
		if( !music_muted ){
			
			if( state == GAMEPLAY ){
			StopMusic();
			musicpaused = true;
			
			}
			
		}	
		super.onPause();
	}	
	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	public void onDestroy(){

		// Both audio objects are released here; after this, PlayMusic and sp.play must not run.
		StopMusic();
		if (music != null) {
			music.release();
		}
		sp.release();
		super.onDestroy();
	
	} // end onDestroy()
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// The leaderboard manager's start and stop calls follow the activity lifecycle.
		leaderboardmanager.onStart();
	}

	
	@Override
	protected void onStop() {

		super.onStop();
		leaderboardmanager.onStop();
	}

}// end MainGame
