/*
 * Drives a voice-control screen that turns speech into TV remote command codes. onCreate sets the
 * language, theme and preferences, checks the network (switching Wi-Fi on when no connection type
 * is found) and starts native ads. A mic tap goes through requestSpeechOrStart and the
 * RECORD_AUDIO check to startRecording. The recognizer answers through this activity's listener
 * methods, and onResults passes the top transcript to processSpeechCommand, which sends codes
 * through a MainActivity instance; repeated codes go through showCommandFeedback on a pool thread.
 * listeningState and canStopListening link the mic button to those callbacks, and countOccurrences
 * leaves its hit count in matchCount for the parser.
 */
package roid.spikesroid.tv_remote_for_lg;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ads.AdController;

/**
 * Screen state is kept in plain int flags, mostly 0/1 switches. The click handlers, lifecycle
 * methods and recognizer callbacks read and write them on the main thread.
 */
public class VoiceCmd extends AppCompatActivity implements RecognitionListener {
	/**
	 * Set on a pool thread by verifyConnection to either presentStatusText or
	 * notPresentStatusText; it stays null until a probe has run.
	 */
	String connectionStatus = null;
	private ImageButton micButton,helpButton;
	private ListenTimer listenTimer;
	private AdController adLoader = null;
	int minDelayMs = 3000;
	int maxDelayMs = 6000;
	/**
	 * Side channel from countOccurrences: each call overwrites it with the hit count of that
	 * call's search. processSpeechCommand reads it as a default repeat count, so any extra
	 * countOccurrences call between the search and the read changes the result.
	 */
	int matchCount=0;
	 /**
	  * onCreate sets this to 1 and onResume clears it after the first run, so the entry animations
	  * play once per activity instance rather than on every resume.
	  */
	 int needsEntryAnimation=0;
	 /**
	  * Created with new in onCreate and used only as the target of sendCommand and
	  * checkRemoteReady calls.
	  */
	 MainActivity mainActivity;
	 int connectionType=0;
	 private ProgressDialog progressDialog;
	/**
	 * activeActivity and appContext are static so that the static AdRefreshTimer can reach them.
	 * startAds fills them, so the timer relies on startAds having run first.
	 */
	static Activity activeActivity;
	static Context appContext;
	Context activeContext=null;
	static Window activityWindow;
	/**
	 * permissionRequestCode stays 0, the only request code onRequestPermissionsResult acts on.
	 * listeningState is 0 while idle and 1 from startRecording until onEndOfSpeech, onError or a
	 * stop tap resets it.
	 */
	int pendingFlag = 0, permissionRequestCode = 0, listeningState = 0;
	 /**
	  * canStopListening gates the stop branch of the mic tap. recognizerInitialized makes
	  * startRecording build the recognizer and its intent on the first call only.
	  */
	 int canStopListening = 1, recognizerInitialized = 0;
	 int windowInitialized = 0;
	
	 /**
	  * maxProgress becomes the progress bar maximum once speech begins, so onRmsChanged levels
	  * from 0 to 10 span the whole bar.
	  */
	 int maxProgress=10,retryCount=0;
	 int	animationPending=0;
	 /**
	  * Toggled by onBackPressed: only a press seen while this is 0 releases the recognizer and
	  * performs the normal back action.
	  */
	 int backPressState=0;
	 /**
	  * Sleep between connection checks while enableWifiAndVerify waits for Wi-Fi to come up, 6 s
	  * per round.
	  */
	 int permissionPollMs = 6000;
	 /**
	  * onStop sets this once ads have started, telling onResume to discard the old native ad and
	  * load a new one.
	  */
	 int adPausedFlag = 0;
	
	 private TextView statusText;
	
	 ProgressBar progressBar;
	 /**
	  * Localized texts copied from resources in onCreate, read later by showCommandFeedback,
	  * requestSpeechOrStart and verifyConnection.
	  */
	 static String noVoiceSupportMsg, connectionErrorTitle,
				connectionErrorMessage, sayCloseMsg,
				decreaseVolumeMsg, increaseVolumeMsg, forwardMovementMsg,
				backwardMovementMsg, appName, notificationTitle;
		static String presentStatusText;
		static String notPresentStatusText;
		static String newLabel;
		
	 Vibrator vibrator;
	 /**
	  * Slot number passed to every NativeAdLoader.loadAd call from this screen.
	  */
	 static int adSlotId=5;
	 static NativeAdLoader nativeAdLoader;
	 Context context;
	 SpeechRecognizer speechRecognizer;
	 /**
	  * Total length and tick interval for ListenTimer: 12 s counted down in 1 s steps.
	  */
	 private final long listenTimeoutMs = 12000L;
	  private final long tickIntervalMs = 1000L;
	 /**
	  * Hypotheses from the last onResults. startRecording asks for at most three, and only the
	  * first is used.
	  */
	 ArrayList<String> resultList;
	  /**
	   * Built once in startRecording and reused for every later startListening call.
	   */
	  Intent recognizerIntent;
	


	 ConnectionChecker connectionChecker;
	
	 ImageButton myInfoButton;
	 Animation exitAnimation;
	 static RelativeLayout tableFooterLayout;
	
	 
	  /**
	   * Vibrates for 80 ms unless the vibration preference is "2", the same test the mic button
	   * applies before its own vibration.
	   */
	  private View.OnClickListener vibrateClickListener=new View.OnClickListener() {
      	@Override
      	public void onClick(View v) {
      		if(!MainActivity.appState.vibrationSetting.equals("2")){
      			vibrator.vibrate(80);
      		}
      	}
      };
      
  /**
   * Maps a SpeechRecognizer error code to the text that onError shows on the status line; any code
   * not listed falls to the generic retry prompt.
   */
  public static String getErrorMessage(int errorCode) {
		String str;
		switch (errorCode) {
		case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
			str = "Network timeout";
			break;
		case SpeechRecognizer.ERROR_NETWORK:
			str = "Network error";
			break;
		case SpeechRecognizer.ERROR_AUDIO:
			str = "Audio recording error";
			break;
		case SpeechRecognizer.ERROR_SERVER:
			str = "error from server";
			break;
		case SpeechRecognizer.ERROR_CLIENT:
			str = "Error";
			break;
		case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
			str = "No speech input";
			break;
		case SpeechRecognizer.ERROR_NO_MATCH:
			str = "No match";
			break;
		case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
			str = "RecognitionService busy";
			break;
		case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
			str = "Insufficient permissions";
			break;
		default:
			str = "Didn't understand, please try again.";
			break;
		}
		return str;
	}
 /**
  * Shows a custom explanation dialog before the system permission prompt. Its only wired button
  * both requests RECORD_AUDIO with permissionRequestCode and dismisses the dialog, so the answer
  * still arrives in onRequestPermissionsResult like a direct request.
  */
 public void showPermissionDialog(Context context, String title,
			String message, int actionType) {
		final Dialog dialog = new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.permission_dlg);

		// Converts 25 dp to pixels. At density 2.0 the dialog is 50 px narrower than the screen,
		// so a 1080 px wide display gives a 1030 px dialog.
		int padding = (int) (25 * context.getResources()
				.getDisplayMetrics().density);
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		// The window's current attributes are copied first, so setting them back changes only the
		// width.
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = display.getWidth() - padding;
		dialog.getWindow().setAttributes(lp);

		// A transparent window background means only the backgrounds set inside the layout are
		// drawn behind the content.
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		Button cancelbtn = dialog.findViewById(R.id.cancelbtn);

		TextView faq = dialog.findViewById(R.id.faq);
		TextView msg = (TextView) dialog.findViewById(R.id.msg);

		int color;
		faq.setText(title);
		msg.setText(message);
		RelativeLayout contactLayout = dialog.findViewById(R.id.contact);
		// Theme values "1"–"2" and "3"–"5" pick one of two palettes; any other value keeps the
		// colours from the layout file.
		if (MainActivity.appState.themeSetting.equals("1")
				|| MainActivity.appState.themeSetting.equals("2")) {
			color = Color.parseColor("#57696F");
			contactLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
			msg.setTextColor(color);
		} else if (MainActivity.appState.themeSetting.equals("3")
				|| MainActivity.appState.themeSetting.equals("4")
				|| MainActivity.appState.themeSetting.equals("5")) {
			color = Color.parseColor("#9D9D9D");
			contactLayout.setBackgroundResource(R.drawable.basic_rect_filled);
			msg.setTextColor(color);
		}

		cancelbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityCompat.requestPermissions(VoiceCmd.this,
						new String[] { "android.permission.RECORD_AUDIO" },permissionRequestCode);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	 /**
	  * Asks a new ConnectionChecker for the connection type and uses its fallback method only when
	  * the first answer is 0. onCreate and the Wi-Fi polling loop both treat a final 0 as no
	  * usable connection.
	  */
	 public int detectConnectionType() {
			ConnectionChecker connectionChecker = new ConnectionChecker(context);
			int conType = connectionChecker.getConnectionType();

			if (conType == 0) {
				conType = connectionChecker.getFallbackConnectionType();
			}
			return conType;
		}
	
	 /**
	  * Slides in the title bar, footer and help button, giving each view its own Animation loaded
	  * through loadAnimationById(6).
	  */
	 public void startEntryAnimations() {
			RelativeLayout voiceTitleLayout = findViewById(R.id.name_view);
			RelativeLayout btmShortCutLayout = findViewById(R.id.tableFooter);
			ImageButton helpButtonView = findViewById(R.id.btnHelp);

			voiceTitleLayout.startAnimation(loadAnimationById(6));
			btmShortCutLayout.startAnimation(loadAnimationById(6));
			helpButtonView.startAnimation(loadAnimationById(6));

		}
	 /**
	  * Maps a small integer to an animation resource. Only 0–7 and 11–14 are defined; any other
	  * value, such as 8, returns null.
	  */
	 private Animation loadAnimationById(int animType) {
			Animation animation = null;
			switch (animType) {
			case 0:
				animation = AnimationUtils.loadAnimation(this, R.anim.shake);
				break;
			case 1:
				animation = AnimationUtils.loadAnimation(
						this, R.anim.fade);
				break;
			case 2:
				animation = AnimationUtils.loadAnimation(
						this, R.anim.slide_left);
				break;
			case 3:
				animation = AnimationUtils.loadAnimation(
						this, R.anim.wave_scale);
				break;
			case 4:
				animation = AnimationUtils.loadAnimation(
						this, R.anim.hold);
				break;
			case 5:
				animation = AnimationUtils.loadAnimation(
						this, R.anim.zoom_enter);
				break;
			case 6:
				animation = AnimationUtils.loadAnimation(
						this, R.anim.slide_right);
				break;
			case 7:
				animation = AnimationUtils.loadAnimation(
						this, R.anim.bounce1);

				break;
			case 11:
				animation = AnimationUtils.loadAnimation(
						this, R.anim.bounce11);

				break;
			case 12:
				animation = AnimationUtils.loadAnimation(
						this, R.anim.bounce12);

				break;
			case 13:
				animation = AnimationUtils.loadAnimation(
						this, R.anim.bounce13);
				break;
			case 14:
				animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
				break;

			default:
				animation = null;
				break;
			}
			return animation;
		}
    /**
     * Returns 1 if a TCP connection to host:port completes within timeout ms, and 0 on any
     * exception, including an unresolved host or a timeout. The call blocks for up to the timeout,
     * so the callers shown run it inside doInBackground and not on the main thread.
     */
    public int isHostReachable(String host, int port, int timeout) {
    	try {
			InetSocketAddress inetSocketAddress = new InetSocketAddress(host, port);
			Socket socket = new Socket();
			socket.connect(inetSocketAddress, timeout);
			socket.close();
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}

	 /**
	  * Plays the first-run hint as a chain of delayed steps. Each stage waits delay ms on a pool
	  * thread, then on the main thread shows or hides a hand image and schedules the next stage
	  * 4500 ms later. When showVoiceGuideOnce starts stage 1 with 2000 ms, the first hand appears
	  * after about 2 s, the second replaces it at about 6.5 s, and it is hidden at about 11 s.
	  */
	 @SuppressLint("NewApi")
	public void runHandAnimation(final int stage, final int delay) {


		new AsyncTask<Void, Void, Void>() {
	        int needsRun=0;
	        // doInBackground method
	        @Override
	        protected Void doInBackground(Void... params) {
	    		try {
					Thread.sleep(delay);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
	            return null;
	        }

	        @Override
	        protected void onPostExecute(Void unused) {
	        	// If the activity is finishing when the delay ends, the chain stops here, no view
	        	// is touched and no later stage is scheduled.
	        	if(isFinishing()){
	        		// Finishing Activity; Do nothing
	        	}
	        	else{
	    			// Showing ImageView
	    			Animation anim;
	    			ImageView hand1Img = findViewById(R.id.hand1);
	    			ImageView hand2Img = findViewById(R.id.hand2);
	    			if (stage == 1) {
	    				hand1Img.setVisibility(View.VISIBLE);
	    				anim = AnimationUtils.loadAnimation(VoiceCmd.this,
	    						R.anim.bounce_from_right);
	    				hand1Img.startAnimation(anim);

	    				runHandAnimation(2, 4500);

	    			} else if(stage == 2){
	    				hand1Img.setAnimation(null);
	    				hand1Img.setVisibility(View.GONE);


	    				hand2Img.setVisibility(View.VISIBLE);
	    				anim = AnimationUtils.loadAnimation(VoiceCmd.this,
	    						R.anim.bounce_from_left);
	    				hand2Img.startAnimation(anim);

	    				runHandAnimation(3, 4500);

	    			}else if(stage == 3){
	    				hand2Img.setAnimation(null);
	    				hand2Img.setVisibility(View.GONE);

	    			}
	        	}

	        }
	    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

	}
	
	 /**
	  * Chooses the UI language and applies it both as the process-wide default locale and to the
	  * base context's resources. onCreate calls this before setContentView so the layout inflates
	  * with those strings.
	  */
	 public void applyLocale() {
			String language = null;
			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(this);
			// A stored value of 0 writes the preference defaults and uses the device language. The
			// fallback "2", used when the key is absent, takes the manual-selection branch
			// instead.
			if (Integer.valueOf(sharedPref.getString(
					"firstTimeInstallDetection", "2")) == 0) {
				PreferenceManager.setDefaultValues(this,
						R.xml.preference_settings, true);
				language = Locale.getDefault().getLanguage();
			} else {
				// manualLangSelection holds an index into the chain below. The default 100 means
				// no manual choice, so the device language is used; for example index 5 gives "de"
				// and index 11 gives "iw".
				int index = Integer.parseInt(sharedPref.getString(
						"manualLangSelection", "100"));
				if (index != 100) {
					language = index == 0 ? "ar" : index == 1 ? "ca" : index == 2 ? "zh"
							: index == 3 ? "cs" : index == 4 ? "da"
									: index == 5 ? "de" : index == 6 ? "en"
											: index == 7 ? "el" : index == 8 ? "es"
													: index == 9 ? "fi"
															: index == 10 ? "fr"
																	: index == 11 ? "iw"
																			: index == 12 ? "hu"
																					: index == 13 ? "it"
																							: index == 14 ? "ja"
																									: index == 15 ? "ko"
																											: index == 16 ? "nl"
																													: index == 17 ? "no"
																															: index == 18 ? "pl"
																																	: index == 19 ? "pt"
																																			: index == 20 ? "ru"
																																					: index == 21 ? "se"
																																							: index == 22 ? "sl"
																																									: index == 23 ? "sr"
																																											: index == 24 ? "ta"
																																													: index == 25 ? "te"
																																															: index == 26 ? "th"
																																																	: index == 27 ? "tr"
																																																			: index == 28 ? "uk"
																																																					: null;
				} else {
					language = Locale.getDefault().getLanguage();
				}
			}
			// Locale.setDefault changes the default for the whole process, so later
			// Locale.getDefault calls anywhere in the app see this language too.
			Locale locale = new Locale(language);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
		}
	    
	/**
	 * Starts recording at once when RECORD_AUDIO is already granted. Otherwise it shows the
	 * explanation dialog when the platform says an explanation is due, or requests the permission
	 * directly. Both paths end in onRequestPermissionsResult, which starts recording on a grant.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	 public void checkRecordPermission() {
			// 0 : Granted; -1: Denied;
			if (ContextCompat.checkSelfPermission(VoiceCmd.this,
					"android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
				// Showing dialog
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO")) {
					showPermissionDialog(this, "INFO",
								"1. This Feature needs RECORD_AUDIO permission.\n\n"
									+ "2. Neither we SAVE nor we SHARE the recorded audio. "
									+ "It is only used within the app to accept the audio commands.", 0);
				} else {
					ActivityCompat.requestPermissions(this,
							new String[] { "android.permission.RECORD_AUDIO" },
							permissionRequestCode);
				}
			} else {
				// Already permitted; go ahead;
				startRecording();
			}
		}
	 
	/**
	 * Resolves the connection type on the calling thread, then probes port 55000 on ip from a pool
	 * thread and stores the present or not-present text in connectionStatus. The timeout depends
	 * on the type: 110 ms for type 2 and 5000 ms for type 1, while type 0 is marked absent without
	 * a probe. Any other type leaves connectionStatus unchanged.
	 */
	public void verifyConnection(final String ip,final Context context) {

		connectionChecker = new ConnectionChecker(context);
		connectionType = connectionChecker.getConnectionType();

		if (connectionType == 0) {
			connectionType = connectionChecker.getFallbackConnectionType();
		}

		new AsyncTask<Void, Void, Void>() {

			// onPreExecute method
			@Override
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(context);
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
			}

			// doInBackground method
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(1);

					if (connectionType == 2) {
						int IsReachable = isHostReachable(ip, 55000, 110);
						if (IsReachable == 1) {
							connectionStatus = presentStatusText;
						} else if (IsReachable == 0) {
							connectionStatus = notPresentStatusText;
						}
					} else if (connectionType == 1) {
						int IsReachable = isHostReachable(ip, 55000, 5000);
						if (IsReachable == 1) {
							connectionStatus = presentStatusText;
						} else if (IsReachable == 0) {
							connectionStatus = notPresentStatusText;
						}
					} else if (connectionType == 0) {
						connectionStatus = notPresentStatusText;
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				return null;
			}

			// Dismisses the progress dialog
			@Override
			protected void onPostExecute(Void result) {
				// Any exception from dismiss is swallowed, and the field is cleared so a later
				// call starts from null.
				if (progressDialog != null) {
					try {
						
						progressDialog.dismiss();
						progressDialog = null;
					} catch (Exception e) {

					}
				}
				
		}
	    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

	}
	 
	  int unusedCounterA=0,unusedCounterB=0;
	
	  /**
	   * Parses the raw transcript in a fixed priority order. It tests plus words first, then minus
	   * words, then "program up/down", then forward or rewind words with a repeat count, and only
	   * when none of those match, an exact-word table. Repeated actions go through
	   * showCommandFeedback and single ones call sendCommand directly. Matching is case-sensitive
	   * and the final table compares the whole transcript, so "mute" is sent but "please mute"
	   * sends nothing.
	   */
	  public void processSpeechCommand(String command) {
	        MainActivity av = new MainActivity();
	            matchCount = 0;
	            int plusFlag = 0;
	            int fastForwardFlag = 0;
	            int fastRewindFlag = 0;
	            int minusFlag = 0;
	            int i;
	            // Plus command
	            i = countOccurrences(command, "plus");
	            // Because || stops at the first true test, matchCount keeps the count for
	            // whichever of "plus", "class" or "+" matched first; "plus plus" leaves 2.
	            if (i != 0 || countOccurrences(command, "class") != 0
	                    || countOccurrences(command, "+") != 0) {
	                plusFlag = 1;
	            }
	            if (plusFlag == 1) {
	                // Searching the Integers; without any that parse as an int, the match count is used
	                String digits;
	                // The class removes letters and the ASCII ranges space to '/', ':' to '@' and
	                // '^' to '`', leaving digits and a few other symbols. "plus 5" becomes "5",
	                // while "plus five" becomes empty and falls back to matchCount.
	                digits = command.replaceAll("[a-zA-Z -/:-@^-`]", "");
	                int repeatCount;
	                if (digits.length() != 0) {
	                    try {
	                        repeatCount = Integer.parseInt(digits);
	                    } catch (NumberFormatException e) {
	                        repeatCount = matchCount;
	                    }
	                } else {
	                    repeatCount = matchCount;
	                }
	                // Clamps the repeat count to 1–100, so "plus 500" and "plus 0" both send once.
	                // A number too long for an int fails parsing and falls back to matchCount.
	                if (repeatCount > 100 || repeatCount < 1) {
	                    repeatCount = 1;
	                }
	                showCommandFeedback("24", repeatCount);
	            }
	            else {
	                matchCount = 0;
	                //minus Command
	                i = countOccurrences(command, "minus");
	                // These are substring tests, so any word that contains "my", such as
	                // "mystery", also lands in this branch.
	                if (i != 0 || countOccurrences(command, "my") != 0
	                        || countOccurrences(command, "-") != 0
	                        || countOccurrences(command, "mine") != 0) {
	                    minusFlag = 1;
	                }
	                if (minusFlag == 1) {
	                    // Searching the Integers; without any that parse as an int, the match count is used
	                    String digits;
	                    digits = command.replaceAll("[a-zA-Z -/:-@^-`]","");
	                    int repeatCount;
	                    if (digits.length() != 0) {
	                        try {
	                            repeatCount = Integer.parseInt(digits);
	                        } catch (NumberFormatException e) {
	                            repeatCount = matchCount;
	                        }
	                    } else {
	                        repeatCount = matchCount;
	                    }
	                    if (repeatCount > 100 || repeatCount < 1) {
	                        repeatCount = 1;
	                    }
	                    showCommandFeedback("25",repeatCount);
	                } else {
	                    matchCount = 0;
	                    //Program Up, Down:
	                    i = countOccurrences(command, "program");
	                    if (i != 0) {
	                        i = countOccurrences(command, "up");
	                        if (i != 0) {
	                        	showCommandFeedback("27",matchCount);
	                            return;
	                        }
	                        i = countOccurrences(command, "down");
	                        if (i != 0) {
	                        	showCommandFeedback("28",matchCount);
	                            return;
	                        }
	                    }
	                    matchCount = 0;
	                    //fastForward:
	                    i = countOccurrences(command, "forward");
	                    if (i != 0) {
	                        fastForwardFlag = 1;
	                    } else {
	                        i = countOccurrences(command, "backward");
	                        if (i != 0) {
	                            fastRewindFlag = 1;
	                        }
	                        i = countOccurrences(command, "rewind");
	                        if (i != 0) {
	                        	fastRewindFlag = 1;
	                        }
	                        i = countOccurrences(command, "remind");
	                        if (i != 0) {
	                        	fastRewindFlag = 1;
	                        }
	                    }
	                    // Starts at "3" but is always replaced inside the block that uses it.
	                    String cmdToSend = "3";
	                    if (fastForwardFlag == 1 || fastRewindFlag == 1) {
	                        if (fastForwardFlag == 1) {
	                            cmdToSend = "36";
	                        } else if (fastRewindFlag == 1) {
	                            cmdToSend = "37";
	                        }
	                        // A bare keyword moves once. Otherwise the first matching count wins,
	                        // in the order digits 1–4, then the words one–four, then "to" as two.
	                        // "forward 3" sends 36 three times, "forward 12" sends it once because
	                        // "1" is tested first, and "forward five" matches nothing and sends
	                        // nothing.
	                        if (command.equals("forward")) {
	                        	showCommandFeedback(cmdToSend,1);
	                            return;
	                        }
	                        else if (command.equals("backward") ||command.equals("rewind") ||command.equals("remind")) {
	                        	showCommandFeedback(cmdToSend,1);
	                            return;
	                        }
	                       
	                        i = countOccurrences(command, "1");
	                        if (i != 0) {
	                        	showCommandFeedback(cmdToSend,1);
	                            return;
	                        }
	                        i = countOccurrences(command, "2");
	                        if (i != 0) {
	                           showCommandFeedback(cmdToSend,2);
	                            return;
	                        }
	                        i = countOccurrences(command, "3");
	                        if (i != 0) {
	                        	showCommandFeedback(cmdToSend,3);
	                            return;
	                        }
	                        i = countOccurrences(command, "4");
	                        if (i != 0) {
	                        	
	                        	  showCommandFeedback(cmdToSend,4);
	                        	
	                        	return;
	                        }
	                        i = countOccurrences(command, "one");
	                        if (i != 0) {
	                        	showCommandFeedback(cmdToSend,1);
	                            return;
	                        }
	                        i = countOccurrences(command, "two");
	                        if (i != 0) {
	                           showCommandFeedback(cmdToSend,2);
	                            return;
	                        }
	                        i = countOccurrences(command, "three");
	                        if (i != 0) {
	                        	showCommandFeedback(cmdToSend,3);
	                            return;
	                        }
	                        i = countOccurrences(command, "four");
	                        if (i != 0) {
	                        	showCommandFeedback(cmdToSend,4);
	                            return;
	                        }
	                        i = countOccurrences(command, "to");
	                        if (i != 0) {
	                        	showCommandFeedback(cmdToSend,2);
	                            return;
	                        }

	                    } else {
	                        // Exact-match table for single key presses, sent once with no feedback
	                        // text; a transcript not listed is ignored.
	                        matchCount = 0;
	                        // Sound-alikes such as "nude" and "you" send the same code 26 as
	                        // "mute" itself.
	                        if (command.equals("mute") ||command.equals("cute") || command.equals("nude")|| command.equals("new") || command.equals("news") || command.equals("route") || command.equals("view") || command.equals("you")) {
	                            av.sendCommand("26", activeContext);
	                        } else if (command.equals("switch off") ) {
	                            av.sendCommand("1", activeContext);
	                            MainActivity.appState.powerState = 0;
	                        } else if (command.equals("tv") ) {
	                            av.sendCommand("43", this.activeContext);
	                        } else if (command.equals("home") ) {
	                            av.sendCommand("21", this.activeContext);
	                       
	                        } else if (command.equals("input")) {
	                            av.sendCommand("47", this.activeContext);
	                        
	                        } else if (command.equals("play")) {
	                            av.sendCommand("33", this.activeContext);
	                      
	                        }else if (command.equals("pause") || command.equals("paul") || command.equals("pass") || command.equals("boss") || command.equals("still") || command.equals( "wait" )|| command.equals( "bose" ))
	                        {
	                            av.sendCommand("34", this.activeContext);
	                          
	                        } else if (command.equals("stop")  ) {
	                            av.sendCommand("35", this.activeContext);
	                           
	                        }  else if (command.equals("exit") ) {
	                            av.sendCommand("412", this.activeContext);
	                           
	                        } else if (command.equals("return") || command.equals("back")) {
	                            av.sendCommand("23", this.activeContext);
	                          
	                        } else if (command.equals("menu") ) {
	                            av.sendCommand("21", this.activeContext);
	                           
	                        } else if (command.equals("apps")) {
	                            av.sendCommand("417", this.activeContext);
	                           
	                        } else if (command.equals("left") ) {
	                            av.sendCommand("14", this.activeContext);
	                           
	                        } else if (command.equals("right") ) {
	                            av.sendCommand("15", this.activeContext);
	                           
	                        } else if (command.equals("up") || command.equals("aap")) {
	                            av.sendCommand("12", this.activeContext);
	                          
	                        } else if (command.equals("down") || command.equals("download")) {
	                            av.sendCommand("13", this.activeContext);
	                        
	                        } else if (command.equals("a") || command.equals("hey") ) {
	                            av.sendCommand("31", this.activeContext);
	                        
	                        } else if (command.equals("b") ) {
	                            av.sendCommand("30", this.activeContext);
	                          
	                        } else if (command.equals("c") ) {
	                            av.sendCommand("32", this.activeContext);
	                           
	                        } else if (command.equals("d") ) {
	                            av.sendCommand("29", this.activeContext);
	                            
	                        } else if (command.equals("enter") || command.equals("go") ) {
	                            av.sendCommand("20", this.activeContext);

	                        } else if (command.equals("1") || command.equals("one") ) {
	                            av.sendCommand("3", this.activeContext);
	                            
	                        }
	                        else if (command.equals("2")|| command.equals( "two" )) {
	                            av.sendCommand("4", this.activeContext);
	                          
	                        } else if (command.equals("3") || command.equals("three") ) {
	                            av.sendCommand("5", this.activeContext);
	                        } else if (command.equals("4") || command.equals("four")) {
	                            av.sendCommand("6", this.activeContext);
	                          
	                        } else if (command.equals("5")|| command.equals("five") ) {
	                            av.sendCommand("7", this.activeContext);
	                           
	                        } else if (command.equals("6") || command.equals("six")  ) {
	                            av.sendCommand("8", this.activeContext);
	                         
	                        } else if (command.equals("7") ||command.equals("seven")) {
	                            av.sendCommand("9", this.activeContext);
	                          
	                        } else if (command.equals("8") || command.equals("eight")) {
	                            av.sendCommand("10", this.activeContext);
	                           
	                        } else if (command.equals("9") ||command.equals("nine") ) {
	                            av.sendCommand("11", this.activeContext);
	                         
	                        } else if (command.equals("0")|| command.equals("zero")) {
	                            av.sendCommand("2", this.activeContext);

	                        } else if (command.equals("channel")||command.equals("chennai")) {
	                            av.sendCommand("403", this.activeContext);
	                           
	                        }
	                    }
	                }
	            }
	    }
	 int retryRecording=1;
	 int adStarted=0;
// Method for starting recording

	 public void startRecording() {
	    	 // Both flags go to 1 before listening starts, so the next mic tap takes the stop
	    	 // branch.
	    	 listeningState = 1;
				canStopListening = 1;
				Log.d("KAKA","recordAudio");
				// The recognizer, its listener and the intent are created on the first call only;
				// later calls reuse them.
				if (recognizerInitialized == 0) {
					Log.d("KAKA","recordAudio123");
					recognizerInitialized = 1;
					progressBar = findViewById(R.id.progressBar1);
					progressBar.setVisibility(View.INVISIBLE);
					speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
					speechRecognizer.setRecognitionListener(this);
					recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					// Asks for English, free-form dictation and at most three hypotheses, and ends
					// input after 2000 ms of silence. processSpeechCommand's keyword lists are all
					// English words.
					recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
					recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
							RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
					recognizerIntent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 2000);
				}

				statusText.setText("Listening...");
				micButton.setImageResource(R.drawable.mic_red);
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setIndeterminate(true);
				// Results and errors arrive later through this activity's RecognitionListener
				// methods, which reset the listening state.
				speechRecognizer.startListening(recognizerIntent);
		
	    }

	 
	 /**
	  * Runs on every onResume but plays the hand hint only while VoiceGuide_Pref is "0". commit
	  * writes "1" synchronously before the animation starts, so the hint appears once unless the
	  * preference data is cleared.
	  */
	 public void showVoiceGuideOnce() {
		SharedPreferences sharedPref;
		SharedPreferences.Editor editor;
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPref.edit();
		int guideShown = Integer.parseInt(sharedPref.getString(
				"VoiceGuide_Pref", "0"));
		if (guideShown == 0) {
			editor.putString("VoiceGuide_Pref", "1");
			editor.commit();
			runHandAnimation(1, 2000); // Show Animation
		} 
	}
	 
	 // Returns 1 if searchSub occurs in text; the number of occurrences is kept in matchCount
	 public int countOccurrences(String text, String searchSub) {
			// Counts non-overlapping hits by searching the text left after each match. For "plus
			// plus", the first hit is at 0 so preIndex becomes 4; the second is found at offset 1
			// of " plus" so preIndex becomes 9; the empty rest ends the loop with counter 2.
			// Searching "aaa" for "aa" counts 1, and a miss still overwrites matchCount with 0.
			int counter = 0;
			int preIndex = 0;
			int foundAt;
			while ((foundAt = text.substring(preIndex, text.length())
					.indexOf(searchSub)) != -1) {
				++counter;
				preIndex += foundAt + searchSub.length();
			}
			matchCount = counter;
			    if (counter != 0)
		   	    	return 1;
			  return 0;
		}
	 
	 /**
	  * Unless the side-key preference is "2", volume key presses become remote commands on
	  * ACTION_DOWN. Mode 1 sends the spoken plus and minus codes 24 and 25, mode 0 sends 34 and
	  * 33, and any other mode consumes the press without sending anything. Key-up events and all
	  * other keys get the default handling.
	  */
	 @Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			if(!(MainActivity.appState.sideKeyVolumeSetting.equals("2"))){
			 if(event.getAction() == KeyEvent.ACTION_DOWN) {
			        switch (event.getKeyCode()) {
			            case KeyEvent.KEYCODE_VOLUME_UP:
			            	if(MainActivity.appState.volumeKeyMode == 1){
			            		mainActivity.sendCommand("24", context);
			            	}
			            	else if(MainActivity.appState.volumeKeyMode == 0){
			            		mainActivity.sendCommand("34", context);
			            	}
			            return true;
			            case KeyEvent.KEYCODE_VOLUME_DOWN:
			            	if(MainActivity.appState.volumeKeyMode == 1){
			            		mainActivity.sendCommand("25", context);
			            	}
			            	else if(MainActivity.appState.volumeKeyMode == 0){
			            		mainActivity.sendCommand("33", context);
			            	}
			                return true;
			        }

			    }
			}
			 return super.dispatchKeyEvent(event);

		}
	 
	 /**
	  * Only codes 24, 25, 36 and 37 update the status text with the count appended; other codes
	  * such as 27 and 28 are sent without changing it. A times of 0 or less sends nothing.
	  */
	 public void showCommandFeedback(final String incmd, final int times) {
		    // Setting the initial text based on command
		    if (incmd.equals("24")) {
		        statusText.setText(VoiceCmd.increaseVolumeMsg + " " + times + "...");
		    } else if (incmd.equals("25")) {
		        statusText.setText(VoiceCmd.decreaseVolumeMsg + " " + times + "...");
		    } else if (incmd.equals("36")) {
		        statusText.setText(VoiceCmd.forwardMovementMsg + " " + times + "...");
		    } else if (incmd.equals("37")) {
		        statusText.setText(VoiceCmd.backwardMovementMsg + " " + times + "...");
		    }
		    final MainActivity activity = new MainActivity();
		    
		    // Sends the command the requested number of times
		    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
		        @Override
		        public void run() {
		        	

					// The loop runs on a pool thread, so the main thread is not held for
					// times × delayMs. For example, 100 steps take 13.5 s at 135 ms, or 30 s at
					// 300 ms in connectionMode 1.
					int delayMs = 135; 
					if(MainActivity.appState.connectionMode==1){
						delayMs=300;
					}
					for (int i = 1; i <= times; i++) {
						activity.sendCommand(incmd, activeContext);
						
						try {
							Thread.sleep(delayMs);

						} catch (InterruptedException e) {
						}
					}
			
			    
		        }
		    });
		}
	 
	 /**
	  * Used when onCreate finds no connection. If Wi-Fi is off, a pool thread switches it on and
	  * waits for a connection type, and only then does onPostExecute run verifyConnection on the
	  * TV address. If Wi-Fi was already on, nothing is verified. Either way ads start, unless the
	  * activity is finishing.
	  */
	 @SuppressLint("NewApi")
	public void enableWifiAndVerify() {

		new AsyncTask<Void, Void, Void>() {
			int wifiSwitchedOn = 0;

			// doInBackground method
			@Override
			protected Void doInBackground(Void... params) {

				try {
					WifiManager wm = (WifiManager) VoiceCmd.this.context
							.getSystemService(Context.WIFI_SERVICE);
					boolean enable = wm.isWifiEnabled();

					if (!enable) {
						wm.setWifiEnabled(true);
						// Polls every permissionPollMs (6 s) until a connection type is found or
						// this activity is finishing.
						do {
							Thread.sleep(permissionPollMs);
						} while (detectConnectionType() == 0 && !VoiceCmd.this.isFinishing());

						wifiSwitchedOn = 1;
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (VoiceCmd.this.isFinishing()) {
					// finishing activity
				} else {
					if (wifiSwitchedOn == 1) {
						verifyConnection(MainActivity.appState.tvIpAddress, context);
					}
					startAds();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

	}
	  
	 
  /**
   * Stores this activity and its context in the static fields that AdRefreshTimer reads, and sets
   * adStarted so onStop and onResume manage the ad. It then requests a native ad for slot 5.
   */
  public void startAds() {
	  Log.d("KAKA","------------> Native Ad(VoiceHelp) Started in startAdmob()");
	  adStarted = 1;
		appContext = context;
		activeActivity = VoiceCmd.this;
		nativeAdLoader = new NativeAdLoader();
		nativeAdLoader.loadAd(adSlotId,activeActivity,appContext);
  }
 
	 
	 /**
	  * Checks that some installed activity handles ACTION_RECOGNIZE_SPEECH before using the
	  * recognizer; with none, only a toast appears. On API 23 and later the runtime permission
	  * path is taken. Older versions record at once, because there the permission is granted at
	  * install time.
	  */
	 public void requestSpeechOrStart() {
			PackageManager pm = getPackageManager();
			List<ResolveInfo> list = pm.queryIntentActivities(new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

			if (list.size() != 0) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					checkRecordPermission();// ask permission if runtime permission exists
				} else {
					startRecording();
				}

			} else {
				Toast.makeText(getApplicationContext(),
						VoiceCmd.noVoiceSupportMsg, Toast.LENGTH_SHORT)
						.show();
			}
		}
	
	  
   
	/**
	 * Paints the screen for theme 0 or 1, the index onCreate reads from the "key" extra. It also
	 * looks up myInfoButton, which onCreate uses afterwards, and needs micButton to be found
	 * already. Any other n skips both palettes and sets the status bar colour to 0.
	 */
	public void applyTheme(int n) {
		 RelativeLayout tableFooter = findViewById(R.id.tableFooter); 
		 LinearLayout voiceCmd = findViewById(R.id.voiceCmd); 
		 ImageButton btnHelp = findViewById(R.id.btnHelp);
		 	myInfoButton = findViewById(R.id.myInfo);
			
			TextView txtStatus = findViewById(R.id.txtText);
			TextView titleText = findViewById(R.id.MedButtonSS);
			View view0 = findViewById(R.id.view0);
			int colorcode = 0;
			 if(n==0)
			    {
			      colorcode =  (Color.parseColor("#008577"));		 
			      view0.setBackgroundColor(Color.parseColor("#CCDBE0"));
			      voiceCmd.setBackgroundColor(Color.parseColor("#EBF1F5"));
			      tableFooter.setBackgroundColor(Color.parseColor("#FFFFFF"));
			      
			      btnHelp.setImageResource(R.drawable.help33_white);
			      btnHelp.setBackgroundResource(R.drawable.round_selector);
			      
			      myInfoButton.setImageResource(R.drawable.myinfo_white);
				  myInfoButton.setBackgroundResource(R.drawable.round_selector);
			      
				  txtStatus.setTextColor(Color.parseColor("#7D7D7D"));
			      txtStatus.setBackgroundResource(R.drawable.selector_basic_rect);
			      
			      titleText.setTextColor(Color.parseColor("#57696F"));
			      
			      
			    }
			    else if(n==1)
			    {
			    	colorcode =  (Color.parseColor("#1C1C1C"));
			 
				      view0.setBackgroundColor(Color.parseColor("#7D7D7D"));
				      voiceCmd.setBackgroundColor(Color.parseColor("#1C1C1C"));
				      tableFooter.setBackgroundColor(Color.parseColor("#1C1C1C"));
				      
				      btnHelp.setImageResource(R.drawable.help33_black);
				      btnHelp.setBackgroundResource(R.drawable.round_selector_black);
				      
				      myInfoButton.setImageResource(R.drawable.myinfo_black);
					  myInfoButton.setBackgroundResource(R.drawable.round_selector_black);

					  txtStatus.setTextColor(Color.parseColor("#9D9D9D"));
			  	      txtStatus.setBackgroundResource(R.drawable.selector_basic_rect_black);
			  	      
			  	      titleText.setTextColor(Color.parseColor("#9D9D9D"));
			      
			    }
		 
			    if(n==0)
			    {
			    	micButton.setImageResource(R.drawable.mic_white);
				    micButton.setBackgroundResource(R.drawable.round_selector);
			    }
			    else if(n==1)
			    {
			    	micButton.setImageResource(R.drawable.mic_black);
			    	micButton.setBackgroundResource(R.drawable.round_selector_black);
			    }

			    // The translucent-status flag is cleared and system-bar background drawing
			    // enabled, because setStatusBarColor only takes effect when the window draws its
			    // own bar background.
			    Window window = getWindow();
		        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		        window.setStatusBarColor(colorcode);
			    
}
	 /**
	  * A press seen while the state is 0 sets it to 1, releases the recognizer and then runs the
	  * default back handling. A press while it is 1 only resets it to 0 and is otherwise
	  * swallowed.
	  */
	 @Override
		public void onBackPressed() {
		 
			if(backPressState==0){
				backPressState=1;
				if(speechRecognizer !=null){
					try{
						speechRecognizer.destroy();
					}catch (Exception ex){}
				}
				super.onBackPressed();
			}else if(backPressState==1){
				backPressState = 0;
			}
		}
	 /**
	  * Switches the bar from the spinner shown by startRecording to a level meter ranging from 0
	  * to maxProgress, which onRmsChanged then fills.
	  */
	 @Override
		public void onBeginningOfSpeech() {
			Log.d("KAKA","onBeginningOfSpeech");
			statusText.setText("Listening...");
			progressBar.setIndeterminate(false);
			progressBar.setMax(maxProgress);
		}

		 @Override
		public void onBufferReceived(byte[] buffer) {

		}

	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Log.d("KAKA","------------> onCreate() --> VoiceCmd");
			// Runs before setContentView so the inflated layout picks up the chosen language.
			applyLocale();
			setContentView(R.layout.activity_voice_cmd);
			micButton = findViewById(R.id.btnSpeak);
			windowInitialized = 0;
			activityWindow = this.getWindow(); 
            tableFooterLayout = findViewById(R.id.tableFooter);
            
           
			animationPending = 1;
			needsEntryAnimation=1;
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);	
			
			
				 // Writes any missing preference defaults, then copies the settings this screen
				 // reads into the shared MainActivity.appState, parsing the purchase values from
				 // strings.
				 PreferenceManager.setDefaultValues(this, R.xml.preference_settings, true);
				 SharedPreferences appPreference = PreferenceManager.getDefaultSharedPreferences(VoiceCmd.this); 
				 MainActivity.appState.fullScreenSetting = appPreference.getString("full_screen_on_off", "");
				 MainActivity.appState.vibrationSetting= appPreference.getString("vibrator_on_off", "");
				 MainActivity.appState.sideKeyVolumeSetting= appPreference.getString("sideKeyVolCntrl_on_off", "");
				 MainActivity.appState.notificationShortcutSetting= appPreference.getString("notiShort_on_off", "NULL");
				 MainActivity.appState.purchasedFlagAppeared=Integer.parseInt(appPreference.getString("purchasedFlagAppeared", "0"));
		    	 MainActivity.appState.purchasedOrNot=Integer.parseInt(appPreference.getString("purchasedOrNot", "0"));
			
			activeContext = VoiceCmd.this;
			context = activeContext;
			mainActivity=new MainActivity();
			String key = "";
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			if (extras != null) {
				key = extras.getString("key");
			}
			// The "key" extra carries the theme index. "1" selects the second palette here and
			// also the black mic icon in onEndOfSpeech and onError; without extras theme 0 is
			// used.
			int themeIndex = extras != null ? Integer.parseInt(key) : 0;
			applyTheme(themeIndex);
			
			TextView txt = findViewById(R.id.txtText);
			// Touching the status text opens the help screen; returning false leaves the touch to
			// the view's normal handling.
			txt.setOnTouchListener(new View.OnTouchListener() {

		            @Override
		            public boolean onTouch(View v, MotionEvent event) {

		            	 Intent myIntent = new Intent(activeContext, VoiceHelp.class);
		                 activeContext.startActivity(myIntent);
		                return false;
		            }
		        });
			
			// With no connection type, Wi-Fi is switched on and verified before ads start;
			// otherwise ads start at once. Both paths end in startAds.
			int conType = detectConnectionType();
			if(conType == 0){
				if (! isFinishing()) {
					enableWifiAndVerify();
				}
			}
			else{
				if (! isFinishing()) {
					startAds();
				}
			}
			
			
			// Keeps the display awake while this window is shown.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			

			noVoiceSupportMsg = getResources().getString(R.string.noVoiceSupportS);
			connectionErrorTitle = getResources().getString(R.string.tvConErrS);
			connectionErrorMessage = getResources().getString(R.string.tvConErrMsgS);
			sayCloseMsg = getResources().getString(R.string.sayCloseS);
			increaseVolumeMsg = getResources().getString(R.string.increaseVolMsg);
			decreaseVolumeMsg = getResources().getString(R.string.decreaseVolMsg);
			forwardMovementMsg = getResources().getString(R.string.forwardMovMsg);
			backwardMovementMsg = getResources().getString(R.string.backwardMovMsg);
			appName = getResources().getString(R.string.app_name1);
			notificationTitle = getResources().getString(R.string.notititle);

			statusText = findViewById(R.id.txtText);
			helpButton = findViewById(R.id.btnHelp);
			
			presentStatusText = getResources().getString(R.string.presentStatus);
			notPresentStatusText = getResources().getString(R.string.notPresentStatus);
			newLabel=getResources().getString(R.string.new1);
			listenTimer = new ListenTimer(listenTimeoutMs, tickIntervalMs);
			micButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listeningState == 0) {// Non-listening State
						if(!MainActivity.appState.vibrationSetting.equals("2")){
							vibrator.vibrate(80);
			      		}
						
						// The connection mode sets the precondition. Mode 0 needs checkRemoteReady
						// to return non-zero, mode 1 starts with no check, and mode 2 also needs a
						// pairingStatus other than "0". If the test fails, the tap only vibrates.
						if(MainActivity.appState.connectionMode==0 && 
								mainActivity.checkRemoteReady(activeContext)!=0){
							requestSpeechOrStart();
						}
						else if(MainActivity.appState.connectionMode==1){
							requestSpeechOrStart();
						}
						else if(MainActivity.appState.connectionMode==2){
							if(!MainActivity.appState.pairingStatus.equals("0") &&
									mainActivity.checkRemoteReady(activeContext)!=0){
								requestSpeechOrStart();	
							}
						}
					} else if (listeningState == 1) {// listening state
						// startRecording sets both flags back to 1. onEndOfSpeech clears them, and
						// onError clears listeningState, so after speech ends or fails the next tap
						// takes the start branch.
						if (canStopListening == 1) {
							// possible to stop
							listeningState = 0;
							progressBar.setIndeterminate(false);
							progressBar.setVisibility(View.INVISIBLE);

							speechRecognizer.stopListening();
						}

					}
				}
			});

			helpButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent(activeContext, VoiceHelp.class);
					activeContext.startActivity(myIntent);
				}
			});
			
			myInfoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FancySettings.open(2,context);
				}
			});
			
			
			// The listener finishes the activity as soon as this animation ends.
			exitAnimation = AnimationUtils.loadAnimation(this, R.anim.emitting_from_top_left_back);
			exitAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						finish();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						// do nothing
					}

					@Override
					public void onAnimationStart(Animation animation) {
						// do nothing
					}
			});
		}

		 @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.main, menu);
			// With readAgain set to false, setDefaultValues writes defaults only if they have not
			// been applied before, so stored choices are kept.
			PreferenceManager.setDefaultValues(VoiceCmd.this, R.xml.preference_settings, false);
			return true;
		}

		 @Override
		public void onDestroy() {
			Log.d("KAKA","------------> onDestroy() --> VoiceCmd");
			// Releases the recognizer's link to the recognition service. Any exception is ignored
			// so teardown still reaches super.onDestroy.
			if(speechRecognizer !=null){
				try{
					speechRecognizer.destroy();
				}catch (Exception ex){}
			}
			super.onDestroy();
		}

		 /**
		  * Clears both flags so the next mic tap starts a new session instead of stopping this
		  * one, and restores the idle mic icon for the current theme. It then hides the meter and
		  * tells the recognizer no more audio is coming; the outcome arrives in onResults or
		  * onError.
		  */
		 @Override
		public void onEndOfSpeech() {
			Log.d("KAKA","onEndOfSpeech");
			progressBar.setIndeterminate(true);
			listeningState = 0;
			canStopListening = 0;
			micButton.setImageResource("1".equals(getIntent().getStringExtra("key")) ? R.drawable.mic_black : R.drawable.mic_white);
			progressBar.setIndeterminate(false);
			progressBar.setVisibility(View.INVISIBLE);
			speechRecognizer.stopListening();
		}

		 @Override
		public void onError(int errorCode) { 
			Log.d("KAKA","onError");
			String error = getErrorMessage(errorCode);
			statusText.setText(error);
			listeningState = 0;
			micButton.setImageResource("1".equals(getIntent().getStringExtra("key")) ? R.drawable.mic_black : R.drawable.mic_white);
			progressBar.setVisibility(View.INVISIBLE);
		}

		 @Override
		public void onEvent(int eventType, Bundle params) {

		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			return MainActivity.handleOptionsItem(item,this);
		}

		 @Override
		public void onPartialResults(Bundle partialResults) { 

		}

		 @Override
		public void onPause() {
			Log.d("KAKA","------------> onPause() --> VoiceCmd");
			super.onPause();
		}

		 @Override
		public void onReadyForSpeech(Bundle params) {
		}

		 @Override
		public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

			switch (requestCode) {
			case 0:// request code is 0
				// Recording starts only when request code 0 is granted. A denial or an empty result
				// leaves the screen idle.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission granted. Proceed to start the recording
					startRecording();
				}
				break;
			default:
				break;
			}
			
		}

		 /**
		  * Takes the first hypothesis twice. displayText is rewritten for the status line, while
		  * spokenCommand stays as recognized and is what processSpeechCommand parses, using its
		  * own lists for the same sound-alike words.
		  */
		 @Override
		public void onResults(Bundle results) {
			resultList = results
					.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			String displayText = resultList.get(0);
			String spokenCommand = resultList.get(0);
			// Only the first sound-alike found in the chain is replaced, because the replacements
			// form an else-if chain. For example "nude" is shown as "mute", and "class up" as
			// "plus up".
			if (displayText.indexOf("nude") != -1 || displayText.indexOf("cute") != -1 || displayText.indexOf("new") != -1 || displayText.indexOf("news") != -1 ||
					displayText.indexOf("route") != -1 || displayText.indexOf("view") != -1 || displayText.indexOf("you") != -1 || displayText.indexOf("class") != -1||
					displayText.indexOf("my") != -1||displayText.indexOf("mine") != -1 ||displayText.indexOf("download") != -1||
					displayText.indexOf("pass") != -1 ||displayText.indexOf("boss") != -1 ||displayText.indexOf("paul") != -1 || displayText.indexOf("remind") != -1 ||
					displayText.indexOf("hey") != -1 ||displayText.indexOf("aap") != -1 || displayText.indexOf("tool") != -1 ||
					displayText.indexOf("singh") != -1  ) {
				// Replacing commonly misrecognized words for display
				if (displayText.indexOf("nude") != -1) {
					displayText = displayText.replaceAll("nude", "mute");
				} else if (displayText.indexOf("cute") != -1) {
					displayText = displayText.replaceAll("cute", "mute");
				} else if (displayText.indexOf("new") != -1) {
					displayText = displayText.replaceAll("new", "mute");
				}  else if (displayText.indexOf("news") != -1) {
					displayText = displayText.replaceAll("news", "mute");
				}  else if (displayText.indexOf("route") != -1) {
					displayText = displayText.replaceAll("route", "mute");
				}  else if (displayText.indexOf("view") != -1) {
					displayText = displayText.replaceAll("view", "mute");
				}  else if (displayText.indexOf("you") != -1) {
					displayText = displayText.replaceAll("you", "mute");
				} else if (displayText.indexOf("class") != -1) {
					displayText = displayText.replaceAll("class", "plus");
				} else if (displayText.indexOf("my") != -1) {
					displayText = displayText.replaceAll("my", "minus");
				} else if (displayText.indexOf("mine") != -1) {
					displayText = displayText.replaceAll("mine", "minus");
				} else if (displayText.indexOf("download") != -1) {
					displayText = displayText.replaceAll("download", "down");
				} else if (displayText.indexOf("pass") != -1) {
					displayText = displayText.replaceAll("pass", "pause");
				} else if (displayText.indexOf("boss") != -1) {
					displayText = displayText.replaceAll("boss", "pause");
				} else if (displayText.indexOf("paul") != -1) {
					displayText = displayText.replaceAll("paul", "pause");
				} else if (displayText.indexOf("bose") != -1) {
					displayText = displayText.replaceAll("bose", "pause");
				} else if (displayText.indexOf("remind") != -1) {
					displayText = displayText.replaceAll("remind", "backward");
				} else if (displayText.indexOf("hey") != -1) {
					displayText = displayText.replaceAll("hey", "a");
				} else if (displayText.indexOf("aap") != -1) {
					displayText = displayText.replaceAll("aap", "up");
				} else if (displayText.indexOf("tool") != -1) {
					displayText = displayText.replaceAll("tool", "tools");
				} else if (displayText.indexOf("singh") != -1) {
					displayText = displayText.replaceAll("singh", "synch");
				}
			    }

					// Texts of up to 30 characters are shown whole. Longer ones are cut to their
					// first 31 characters plus "......", so a 40-character text shows as 37
					// characters.
					if(displayText.length() <= 30){
						statusText.setText(displayText);
					}
					else{
				        displayText = displayText.substring(0, 31)+"......";

						statusText.setText(displayText);
					}


			if (spokenCommand != null) {
				processSpeechCommand(spokenCommand);
			}

		}

		 /**
		  * Plays the entry animation once and offers the voice guide. If onStop paused the ads, it
		  * then discards any leftover native ad and refresh timer before requesting a new ad, so
		  * only one is live.
		  */
		 @Override
		protected void onResume() {
			Log.d("KAKA","------------> onResume() --> VoiceCmd> " + adPausedFlag);
			super.onResume();
			
			if(needsEntryAnimation == 1){
				startEntryAnimations();
				needsEntryAnimation = 0; // To avoid playing animation twice
			}
			
			showVoiceGuideOnce();
			
			if(adStarted == 1 && adPausedFlag==1){
				Log.d("KAKA","------------> onResume() --> VoiceCmd --> NativeAd Started");
			
				adPausedFlag = 0;
			
			
				if(MainActivity.appState.nativeAd!=null){
					MainActivity.appState.nativeAd.destroy();
					MainActivity.appState.nativeAd = null;
				}
				if(MainActivity.appState.nativeRefreshTimer!=null){
					MainActivity.appState.nativeRefreshTimer.cancel();
					MainActivity.appState.nativeRefreshTimer = null;
				}
				
				nativeAdLoader.loadAd(adSlotId,activeActivity,appContext);
				
			}
			
		}

		 /**
		  * The level in dB is truncated to an int and used directly as progress, so 6.8 shows as 6
		  * of 10. ProgressBar clamps values outside 0 to 10 to those ends.
		  */
		 @Override
		public void onRmsChanged(float rmsdB) {
			progressBar.setProgress((int) rmsdB);

		}

		 @Override
		public void onStart() {
			super.onStart();
		}

		 /**
		  * Acts only once ads have started. It sets adPausedFlag for onResume, destroys the shared
		  * native ad, cancels its refresh timer, then hides and destroys the shared banner. Each
		  * shared field is set to null so later code sees it as gone.
		  */
		 @Override
		public void onStop() {
			Log.d("KAKA","------------> onStop() --> VoiceCmd");
	        super.onStop();
	        if(adStarted == 1){
				adPausedFlag = 1; // The native ad is loaded again on resume
				
				if(MainActivity.appState.nativeAd!=null){
					MainActivity.appState.nativeAd.destroy();
					MainActivity.appState.nativeAd = null;
					Log.d("KAKA","------------> nativeAdVoiceHelp Destroyed in onStop()");
				}
				
				if(MainActivity.appState.nativeRefreshTimer!=null){
					MainActivity.appState.nativeRefreshTimer.cancel();
					MainActivity.appState.nativeRefreshTimer = null;
				}
				
				if(MainActivity.appState.bannerAdView!=null){
					Log.d("KAKA","------------> onStop() --> VoiceCmd --> BannerAd  Destroyed");
					MainActivity.appState.bannerAdView.setVisibility(View.GONE);
					MainActivity.appState.bannerAdView.destroy();
					MainActivity.appState.bannerAdView = null;
				}
	        }
		}


		/**
		 * A 12 s countdown whose finish calls finishActivity(1). That closes an activity this one
		 * started for a result with request code 1, not this activity itself; ticks do nothing.
		 */
		public class ListenTimer extends CountDownTimer {


			public ListenTimer(long totalTimeMillis, long intervalMillis) {
				super(totalTimeMillis, intervalMillis);
			}

			@Override
			public void onFinish() {
				VoiceCmd.this.finishActivity(1);
			}

			@Override
			public void onTick(long millisUntilFinished) {

			}
	    }
		
		/**
		 * Requests a fresh native ad when the countdown runs out, using the static activity,
		 * context and loader set by startAds. Each tick logs the remaining seconds rounded up, so
		 * 4500 ms left logs 5. If the activity is finishing, the tick also cancels and clears the
		 * refresh timer held in the shared app state.
		 */
		public static class AdRefreshTimer extends CountDownTimer {

			public AdRefreshTimer(long totalTimeMillis, long intervalMillis) {
				super(totalTimeMillis, intervalMillis);
			}

			@Override
			public void onFinish() {
				if (!activeActivity.isFinishing()) {
					Log.d("KAKA", "Dhing: >>>>>>> VoiceHelp onFinish: Native Refresh Timer cancelled" +
	            			">>>>>>>>>>>>>");
					 nativeAdLoader.loadAd(adSlotId,activeActivity,appContext);
				} 
			}

			@Override
			public void onTick(long millisUntilFinished) {
				Log.d("KAKA",
						"Dhing: VoiceHelp Native Refresh Timer: "
								+ (millisUntilFinished / 1000 + 1));
				if (activeActivity.isFinishing()) {
					Log.d("KAKA", ">>>>>>> VoiceHelp Stopped: Native Refresh Timer cancelled" +
	            			">>>>>>>>>>>>>>>>>");
					if(MainActivity.appState.nativeRefreshTimer!=null){
						MainActivity.appState.nativeRefreshTimer.cancel();
						MainActivity.appState.nativeRefreshTimer = null;
					}
				}
			}

		}
	
}
