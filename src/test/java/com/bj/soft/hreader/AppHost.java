/*
 * Drives the app under Robolectric from its launch intent. Each started screen is built and set
 * up, given time to settle, and optionally saved as a PNG along with the dialogs it opened. The
 * next started activity then becomes the next screen. The walk ends when nothing was started or
 * the started intent names no component, and the book server must be running before the first
 * screen loads data.
 */
package com.bj.soft.hreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.nostra13.universalimageloader.core.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (see README): not a test (surefire does not pick this name up). It starts the
 * book server, launches the manifest's launcher activity, follows every activity the app starts,
 * taps what a user must tap (the reading preference), and writes a PNG of each screen.
 *   -Dhreader.run=first|later   later: a first run goes before, unrecorded
 *   -Dhreader.screens=DIR       where the PNGs go (target/screens)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppHost
{
  private final File dir = new File(System.getProperty("hreader.screens", "target/screens"));
  private int count;

  @Test
  public void run() throws Exception
  {
    TestSupport.startServer();
    dir.mkdirs();
    // The unrecorded pass leaves preferences and the database as a first run would, so the
    // recorded pass shows what a returning user sees.
    if ("later".equals(System.getProperty("hreader.run", "first")))
      follow(false);
    follow(true);
  }

  private void follow(boolean record) throws Exception
  {
    Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    ActivityController<? extends Activity> last = null;
    while (intent != null && intent.getComponent() != null)
    {
      Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      // Counted before this screen is built, so capture saves only the dialogs this screen opened.
      int dialogs = ShadowDialog.getShownDialogs().size();
      ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
      if (last != null)
        last = last.get().isFinishing() ? last.pause().stop().destroy() : last.pause().stop();
      last = controller;
      Activity activity = controller.get();
      System.out.println("screen: " + screen.getSimpleName());
      settle();
      if (record)
        capture(activity, dialogs);
      // This screen waits for a choice, so the hreader_ll_select_men option and the next button
      // are tapped to move on.
      if (activity.getClass().getSimpleName().equals("QReaderSelectSexAct"))
      {
        tap(activity, "hreader_ll_select_men");
        tap(activity, "hreader_select_next_btn");
      }
      // Takes the next activity the app asked to start and removes it from the queue; null ends
      // the walk.
      intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
  }

  /** Lets about 3 s pass, for the app's delays and its background work. */
  private static void settle() throws InterruptedException
  {
    for (int i = 0; i < 30; i++)
    {
      // idleFor advances the main looper's clock and runs delayed posts, while the real sleep
      // gives background threads time to finish.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(100);
    }
  }

  private static void tap(Activity activity, String id)
  {
    activity.findViewById(AppHelper.getResId(activity, "id", id)).performClick();
    // Runs whatever the click posted, so a started activity is queued before the loop asks for it.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The dialogs the screen shows come after these. */
  private void capture(Activity activity, int dialogs) throws Exception
  {
    // The counter comes first so the files sort in visit order, as in 01-Name, 02-Name.
    String name = String.format("%02d-%s", ++count, activity.getClass().getSimpleName());
    draw(activity.getWindow().getDecorView(), name);
    for (Dialog dialog : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size()))
      if (dialog.isShowing())
        draw(dialog.getWindow().getDecorView(), name + "-dialog");
  }

  private void draw(View view, String name) throws Exception
  {
    // Draws the view into an ARGB bitmap of its laid-out size and saves it as a PNG; quality 100
    // has no effect on the lossless format.
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    File file = new File(dir, name + ".png");
    try (FileOutputStream out = new FileOutputStream(file))
    {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("wrote " + file.getAbsolutePath());
  }
}
