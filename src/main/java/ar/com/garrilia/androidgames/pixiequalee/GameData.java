/*
 * Holds the game's settings, its high-score table and its progress flags as static state, and
 * reads and writes them through a FileIO store. loadState must run first, because it fills the
 * slots and lines arrays and then either reads the current encrypted file or migrates values from
 * the older SaveData format. saveState writes each field as an encrypted value in a fixed order,
 * and readState reads them back in that same order. A new field must therefore go at the same
 * position in both methods.
 */
package ar.com.garrilia.androidgames.pixiequalee;

import android.annotation.SuppressLint;

import ar.com.garrilia.framework.FileIO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GameData {
	/**
	 * Sizes of the rank table, the slots array and the lines array; every loop here and the saved
	 * file layout depend on them, so a file only reads back correctly with the same values.
	 */
	public static int ENTRY_COUNT = 15, SLOT_COUNT = 20, LINE_COUNT = 5;
	
	public static int ACHIEVEMENT_OLD_MAN = 0, ACHIEVEMENT_STRATEGIST = 1, ACHIEVEMENT_EXTREME_GAMER = 2, ACHIEVEMENT_LOSER = 3;
	
	public static int defaultLevel = 0;
	public static boolean soundEnabled = true;
	public static boolean musicEnabled = true;
	public static int credits = 0;
	public static int saveVersion = 1;
	
	/**
	 * Rank table, highest first: scores, names, stars, rows, seconds and bonuses are parallel
	 * arrays where index i describes the entry at rank i, and insertScore relies on scores staying
	 * in descending order.
	 */
	public static long[] scores = {
		40000000, 30000000, 20000000, 10000000, 9000000, 8000000, 7000000, 6000000, 
		5000000, 4000000, 3000000, 2000000, 1000000, 500000, 300000 };
	
	public static int gameCycle = 0;
	public static String[] names = {"PIXIE","QUALEE","PIXIE","QUALEE","PIXIE","QUALEE","PIXIE","QUALEE","PIXIE","QUALEE","PIXIE","QUALEE","PIXIE","QUALEE","PIXIE"};
	public static int[] stars = new int[ENTRY_COUNT];
	public static int[] rows = { 8, 8, 7, 7, 7, 6, 6, 6, 5, 5, 5, 4, 4, 3, 3 };
	public static int[] seconds = new int[ENTRY_COUNT];
	public static int[] bonuses = new int[ENTRY_COUNT];
	public static String playerName = "NOVA";
	
	public static int lastSlot = -1;
	public static long startDay = 0;
	public static boolean purchased = false;
	public static boolean promptEnabled = true;
	public static String language = "en";
	
	public static long bestScore = 0;
	public static long bestDate = 0;
	public static boolean newRecord = true;
	
	/**
	 * Both arrays start full of nulls; loadState fills them before readState or saveState touch
	 * their elements.
	 */
	public static Options[] slots = new Options[SLOT_COUNT];
	public static Offset[] lines = new Offset[LINE_COUNT];
	
	// Inserts the score into the sorted table and returns its position, or ENTRY_COUNT if it did not qualify
	public static int insertScore(long score, int xstars, int xrows, int xseconds, int xbonuses) {		
		// Scans from the top for the first score strictly lower than the new one, so a tie ranks
		// below the existing entry. Example: 8500000 is not above 9000000 at index 4, beats
		// 8000000 at index 5 and lands there, while 300000 only equals the last entry and returns
		// 15 with nothing changed.
		for (int i = 0; i < ENTRY_COUNT; i++){
			if (scores[i] < score) {
		        // Shifts ranks i through 13 down by one, working from the bottom up so nothing is
		        // overwritten before it is copied; the old entry at rank 14 drops off.
		        for (int j = ENTRY_COUNT - 1; j > i; j--) {
		            scores[j] = scores[j-1];
		            names[j] = "" + names[j-1];
		            stars[j] = stars[j-1];
		            rows[j] = rows[j-1];
		            seconds[j] = seconds[j-1];
		            bonuses[j] = bonuses[j-1];
		        }
		        scores[i] = score;
		        if (playerName == null)
		        	playerName = "NOVA";
		        names[i] = "" + playerName;
		        stars[i] = xstars;
		        rows[i] = xrows;
		        seconds[i] = xseconds;
		        bonuses[i] = xbonuses;
		        return i;
		    }
		}
		
		return ENTRY_COUNT;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static long today() {
		// Encodes the local date as an eight-digit number, year times 10000 plus month times 100
		// plus day, so later days compare as larger numbers.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return Long.parseLong(sdf.format(new Date()));
	}
	
	public static void loadState(FileIO store) {
		int i;
		
		for (i=0; i < SLOT_COUNT; i++)
			slots[i] = new Options();
		
		for (i=0; i < LINE_COUNT; i++)
			lines[i] = new Offset();
		
		// If checkDeprecated leaves SaveData.dataValid set, the current file is read; otherwise
		// the older format is tried, with readState as the fallback when that also fails.
		SaveData.checkDeprecated(store);
		
		if (SaveData.dataValid) {
			readState(store);
			
		} else {
			SaveData.load(store);
			
			if (SaveData.dataValid) {
				// Migrate the data from the older save format
				SaveData.markDeprecated(store);
				
				// Copies the older fields into these arrays position by position; startDay and
				// bestDate are not migrated and stay 0 until saveState or a later readState fills
				// them.
				soundEnabled = SaveData.soundEnabled;
				for (i = 0; i < ENTRY_COUNT; i++) {
					scores[i] = SaveData.bestTimes[i];
					names[i] = "" + SaveData.playerNames[i];
					stars[i] = SaveData.scores[i];
					rows[i] = SaveData.moves[i];
					seconds[i] = SaveData.times[i];
					bonuses[i] = SaveData.stars[i];
				}
				
				credits = SaveData.selectedLevel;
				playerName = "" + SaveData.playerName;
				musicEnabled = SaveData.musicEnabled;
				
			} else {
				readState(store);
			}
		}
	}
	
	public static void markNewRecord(boolean flag) {
		// Can only raise the flag: once newRecord is true nothing here clears it, and recordBest
		// is the only method shown that can set it false.
		if (!newRecord) {
			if (flag) {
				newRecord = true;
			}
		}
	}
	
	public static boolean recordBest(long score, boolean flag) {
		// Only a strictly higher score replaces the best; it stamps bestDate with today's yyyyMMdd
		// value and sets newRecord to the caller's flag.
		if (bestScore < score) {
			bestScore = score;
			bestDate = today();
			newRecord = flag;
			return true;
		}
		return false;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static boolean isPromptDue() {
		if (promptEnabled && !purchased) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			long ts = Long.parseLong(sdf.format(new Date()));
			// The yyyyMMdd numbers are compared directly, so the +5 adds to the day digits; within
			// one month the prompt becomes due five days after startDay.
			if ((startDay + 5) <= ts)
				return true;
		}
		return false;
	}
	
	public static void saveState(FileIO store) {
		int i;
		BufferedWriter writer = null;
		
		// Stamps the first save date so isPromptDue has a starting point.
		if (startDay == 0)
			startDay = today();
		
		try {
			writer = new BufferedWriter(new OutputStreamWriter(store.writeFile(".pq3")));
			
			// Each value is encrypted on its own and written in the order readState expects,
			// starting with the version number, which is always written as 1.
			saveVersion = 1;
			writer.write(ar.com.garrilia.crypto.StringCipher.encrypt(Integer.toString(saveVersion)));
			writer.write(ar.com.garrilia.crypto.StringCipher.encrypt(Boolean.toString(soundEnabled)));
			
			for (i = 0; i < ENTRY_COUNT; i++) {
				writer.write(ar.com.garrilia.crypto.StringCipher.encrypt(Long.toString(scores[i])));
				writer.write(ar.com.garrilia.crypto.StringCipher.encrypt(names[i]));
				writer.write(ar.com.garrilia.crypto.StringCipher.encrypt(Integer.toString(stars[i])));
				writer.write(ar.com.garrilia.crypto.StringCipher.encrypt(Integer.toString(rows[i])));
				writer.write(ar.com.garrilia.crypto.StringCipher.encrypt(Integer.toString(seconds[i])));
				writer.write(ar.com.garrilia.crypto.StringCipher.encrypt(Integer.toString(bonuses[i])));
			}
			
			writer.write(ar.com.garrilia.crypto.StringCipher.encrypt(Integer.toString(credits)));
			writer.write(ar.com.garrilia.crypto.StringCipher.encrypt(playerName));
			writer.write(ar.com.garrilia.crypto.StringCipher.encrypt(Boolean.toString(musicEnabled)));
			
			writer.write(ar.com.garrilia.crypto.StringCipher.encrypt(Long.toString(startDay)));
			writer.write(ar.com.garrilia.crypto.StringCipher.encrypt(Boolean.toString(purchased)));
			writer.write(ar.com.garrilia.crypto.StringCipher.encrypt(Boolean.toString(promptEnabled)));
			
			writer.write(ar.com.garrilia.crypto.StringCipher.encrypt(Long.toString(bestScore)));
			writer.write(ar.com.garrilia.crypto.StringCipher.encrypt(Long.toString(bestDate)));
			writer.write(ar.com.garrilia.crypto.StringCipher.encrypt(Boolean.toString(newRecord)));
			
			for (i = 0; i < SLOT_COUNT; i++) {
				writer.write(ar.com.garrilia.crypto.StringCipher.encrypt(Boolean.toString(slots[i].unlocked)));
				writer.write(ar.com.garrilia.crypto.StringCipher.encrypt(Boolean.toString(slots[i].uploaded)));
			}
			
			for (i = 0; i < LINE_COUNT; i++) {
				writer.write(ar.com.garrilia.crypto.StringCipher.encrypt(Integer.toString(lines[i].played)));
				writer.write(ar.com.garrilia.crypto.StringCipher.encrypt(Integer.toString(lines[i].pendingUploads)));
			}
			
		} catch (IOException e) {
		} finally {
			// Closes the writer whether or not writing failed; write errors are ignored, so
			// callers get no signal that the save did not complete.
			try {
				if (writer != null)
					writer.close();
			} catch (IOException ioe) {
			}
		}
	}
	
	private static void readState(FileIO store) {
		int i;
		BufferedReader reader = null;
		
		try {
			reader = new BufferedReader(new InputStreamReader(store.readFile(".pq3")));
			
			// Reads one line per value in saveState's order; a read or number-parse failure stops
			// reading at that point, so fields read so far keep their new values and the rest keep
			// their old ones.
			saveVersion = Integer.parseInt(ar.com.garrilia.crypto.StringCipher.decrypt(reader.readLine()));
			soundEnabled = Boolean.parseBoolean(ar.com.garrilia.crypto.StringCipher.decrypt(reader.readLine()));
			
			for (i = 0; i < ENTRY_COUNT; i++) {
				scores[i] = Long.parseLong(ar.com.garrilia.crypto.StringCipher.decrypt(reader.readLine()));
				names[i] = "" + ar.com.garrilia.crypto.StringCipher.decrypt(reader.readLine());
				stars[i] = Integer.parseInt(ar.com.garrilia.crypto.StringCipher.decrypt(reader.readLine()));
				rows[i] = Integer.parseInt(ar.com.garrilia.crypto.StringCipher.decrypt(reader.readLine()));
				seconds[i] = Integer.parseInt(ar.com.garrilia.crypto.StringCipher.decrypt(reader.readLine()));
				bonuses[i] = Integer.parseInt(ar.com.garrilia.crypto.StringCipher.decrypt(reader.readLine()));
			}
			
			credits = Integer.parseInt(ar.com.garrilia.crypto.StringCipher.decrypt(reader.readLine()));
			playerName = "" + ar.com.garrilia.crypto.StringCipher.decrypt(reader.readLine());
			musicEnabled = Boolean.parseBoolean(ar.com.garrilia.crypto.StringCipher.decrypt(reader.readLine()));
			
			startDay = Long.parseLong(ar.com.garrilia.crypto.StringCipher.decrypt(reader.readLine()));
			purchased = Boolean.parseBoolean(ar.com.garrilia.crypto.StringCipher.decrypt(reader.readLine()));
			promptEnabled = Boolean.parseBoolean(ar.com.garrilia.crypto.StringCipher.decrypt(reader.readLine()));
			
			bestScore = Long.parseLong(ar.com.garrilia.crypto.StringCipher.decrypt(reader.readLine()));
			bestDate = Long.parseLong(ar.com.garrilia.crypto.StringCipher.decrypt(reader.readLine()));
			newRecord = Boolean.parseBoolean(ar.com.garrilia.crypto.StringCipher.decrypt(reader.readLine()));
			
			for (i = 0; i < SLOT_COUNT; i++) {
				slots[i].unlocked = Boolean.parseBoolean(ar.com.garrilia.crypto.StringCipher.decrypt(reader.readLine()));
				slots[i].uploaded = Boolean.parseBoolean(ar.com.garrilia.crypto.StringCipher.decrypt(reader.readLine()));
			}
			
			for (i = 0; i < LINE_COUNT; i++) {
				lines[i].played = Integer.parseInt(ar.com.garrilia.crypto.StringCipher.decrypt(reader.readLine()));
				lines[i].pendingUploads = Integer.parseInt(ar.com.garrilia.crypto.StringCipher.decrypt(reader.readLine()));
			}
			
		} catch (IOException e) {
		} catch (NumberFormatException e) {
		} finally {
			try {
				if (reader != null)
					reader.close();
				
				// Runs even after a failed read so that startDay and bestDate are never left at 0;
				// a missing bestDate also resets bestScore to 0.
				if (startDay == 0)
					startDay = today();
				
				if (bestDate == 0) {
					bestDate = today();
					bestScore = 0;
				}
				
			} catch (IOException ioe) {
			}
		}
	}
}
