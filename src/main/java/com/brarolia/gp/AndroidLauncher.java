/*
 * Hosts the game in an Android activity. onCreate builds a RelativeLayout with the libGDX game
 * view filling it and the ad banner over it at the bottom centre, and passes itself to BaseGame as
 * the listener. The listener methods keep the high score and sound setting in the "game"
 * preferences, report the power pack from the Store, show or hide the banner, and open a share
 * chooser.
 */
package com.brarolia.gp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * Starts the game and answers its calls: saved data, the ad banner, the store and sharing. The
 * game calls from its render and timer threads, so view work goes through runOnUiThread.
 */
public class AndroidLauncher extends AndroidApplication implements GameEventListener
{
	private BaseGame game														;
	private AdBanner banner														;
	private SharedPreferences preferences										;
	/**
	 * Built with the object, before onCreate, so GetData can ask it about the power pack.
	 */
	private Store store = new Store()											;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState)										;
		// preferences is set before BaseGame is built, so the game's first callbacks find it
		// ready. The tests read the same "game" file.
		preferences = getSharedPreferences("game", MODE_PRIVATE)				;
		game = new BaseGame(this)												;
		RelativeLayout layout = new RelativeLayout(this)						;
		// The game view is added first so the banner, added later, draws above it.
		layout.addView(initializeForView(game, new AndroidApplicationConfiguration()));
		banner = new AdBanner(this)												;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)						;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL)						;
		layout.addView(banner, params)											;
		setContentView(layout)													;
	}

	@Override
	public void GetData()
	{
		// On a first run the high score is 0 and the sound setting is 1, which the tests read as
		// sound on.
		BaseGame.SetHighScore(preferences.getInt("HighScore", 0))				;
		BaseGame.SetSound(preferences.getInt("Sound", 1))						;
		BaseGame.SetPowerPack(store.owned() ? 1 : 0)							;
	}

	@Override
	public void SetHighScore(int HighScore)
	{
		// apply changes the in-memory values at once and writes the file in the background, so the
		// calling thread does not wait on storage.
		preferences.edit().putInt("HighScore", HighScore).apply()				;
	}

	@Override
	public void SetSound(int SoundType)
	{
		preferences.edit().putInt("Sound", SoundType).apply()					;
	}

	@Override
	public void CheckPowerPack()
	{
		// Nothing happens when buy() returns false. When it returns true, TurnPowerPackOn is
		// posted to run on the render thread at the start of a later frame.
		if (store.buy())
		{
			Gdx.app.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					game.TurnPowerPackOn()										;
				}
			})																	;
		}
	}

	@Override
	public void ShareScore(final int Score)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Intent share = new Intent(Intent.ACTION_SEND)					;
				share.setType("text/plain")										;
				// The score fills the share_text string, and the chooser lets the user pick the
				// app that receives it.
				share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, Score));
				startActivity(Intent.createChooser(share, getString(R.string.share_title)));
			}
		})																		;
	}

	@Override
	public void PauseGame()
	{
		showBanner(true)														;
	}

	@Override
	public void GameOver()
	{
		showBanner(true)														;
	}

	@Override
	public void StartAgain()
	{
		showBanner(false)														;
	}

	/**
	 * GONE hides the banner and also frees its space in the layout.
	 */
	private void showBanner(final boolean show)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				banner.setVisibility(show ? View.VISIBLE : View.GONE)			;
			}
		})																		;
	}
}
