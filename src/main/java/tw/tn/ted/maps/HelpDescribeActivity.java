package tw.tn.ted.maps;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Help page: shows the page named by the "helpurl" extra in a WebView.
 */
public class HelpDescribeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("helpurl"));
	}
}
