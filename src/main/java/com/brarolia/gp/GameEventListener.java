package com.brarolia.gp;

/**
 * What BaseGame asks of the program that hosts it: saved data, the ad banner, the store and sharing.
 */
public interface GameEventListener
{
	void GetData()								;
	void GameOver()								;
	void PauseGame()							;
	void StartAgain()							;
	void SetHighScore(int HighScore)			;
	void SetSound(int SoundType)				;
	void CheckPowerPack()						;
	void ShareScore(int Score)					;
}
