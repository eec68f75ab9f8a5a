package com.renverix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renverix.activity.IndexActivity;
import com.renverix.activity.NewsActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (its host here): IndexActivity, then the selected tab's
 * screen, which the host would start; prints the texts on screen and writes target/screenshot.png.
 * Run by the README's start command (mvn test -Dtest=Launcher), with the news-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TabHostShadow.class)
public class Launcher {
	@Test
	public void start() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		Intent tab = shadowOf(shadowOf(index.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		final NewsActivity news = Robolectric.buildActivity(NewsActivity.class, tab).setup().get();
		Wait.until(() -> lists(news.getWindow().getDecorView()) > 5);
		StringBuilder texts = new StringBuilder();
		collect(news.getWindow().getDecorView(), texts);
		System.out.println("== on screen:\n" + texts);
		screenshot(news, new File("target/screenshot.png"));
	}

	/** The rows the screen's lists show. */
	private static int lists(View view) {
		int rows = view instanceof ListView ? ((ListView) view).getCount() : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				rows += lists(((ViewGroup) view).getChildAt(i));
			}
		}
		return rows;
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screenshot: " + file.getAbsolutePath());
	}
}
