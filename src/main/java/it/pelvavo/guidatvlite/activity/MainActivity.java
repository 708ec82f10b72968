/*
 * Shows the tutorial as swipeable images with dot indicators. The language from
 * GuideTvUtils.getLanguage picks one of three four-image drawable sets, for "it", "es" or "fr".
 * The chosen array goes to TutorialPagerAdapter, and a CirclePageIndicator is bound to the pager.
 */
package it.pelvavo.guidatvlite.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.viewpagerindicator.CirclePageIndicator;

import it.pelvavo.guidatvlite.R;
import it.pelvavo.guidatvlite.adapter.TutorialPagerAdapter;
import it.pelvavo.guidatvlite.util.GuideTvUtils;

/**
 * MainActivity
 * E' mostrato un componente viewpager che contiene immagini che descrivono l'uso dell'app
 */
public class MainActivity extends AppCompatActivity {

    PagerAdapter pagerAdapter;
	ViewPager pager;
	int[] tutorialImages;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.my_toolbar);

        setSupportActionBar(toolbar);
		
		String lang = GuideTvUtils.getLanguage(this);
		
		// For any other language code, tutorialImages stays null and is passed as null to the
		// adapter.
		if(lang.equals("it")){
			tutorialImages = new int[] {
					R.drawable.tutlite_step1_it,
					R.drawable.tutlite_step2_it,
					R.drawable.tutlite_step3_it,
					R.drawable.tutlite_step4_it
			};
		} else if(lang.equals("es")){
			tutorialImages = new int[] {
					R.drawable.tutlite_step1_es,
					R.drawable.tutlite_step2_es,
					R.drawable.tutlite_step3_es,
					R.drawable.tutlite_step4_es
            };
		} else if(lang.equals("fr")){
			tutorialImages = new int[] {
					R.drawable.tutlite_step1_fr,
					R.drawable.tutlite_step2_fr,
					R.drawable.tutlite_step3_fr,
					R.drawable.tutlite_step4_fr
            };
		}
		
		pager = findViewById(R.id.pager);
		pagerAdapter = new TutorialPagerAdapter(this, tutorialImages);
		
		pager.setAdapter(pagerAdapter);
		
		CirclePageIndicator titleIndicator = findViewById(R.id.titles);
		// The indicator is bound after setAdapter because it reads the page count from the pager's
		// adapter.
		titleIndicator.setViewPager(pager);
	}
	
}
