/*
 * Gives access to an app nested inside a component of another app. getApp builds a page object of
 * the configured class, initializes its elements and links it back to this component. It then
 * walks the page's fields recursively so nested components point at the new page, which then runs
 * their scripts in its own facade. Scripts and named tests can also be sent into the nested app
 * through this component's own runtime.
 */
package com.normeria.testautomation.runtime.elements.fef;

import com.normeria.krypton.api.JavaScriptActions;
import com.normeria.testautomation.runtime.core.FefAppPage;
import com.normeria.testautomation.runtime.core.FefPage;
import com.normeria.testautomation.runtime.core.api.Actions;

import java.lang.reflect.Field;

/**
 * Another test app, running inside this app.
 */
public class FefEmbeddedAppImpl<T extends FefPage<T>> extends FefComponentImpl
		implements FefEmbeddedApp<T> {

	/**
	 * Gets instance of embedded app.
	 */
	public T getApp() {
		// fefAppClass must be set before this call; the raw Class is assigned to Class<T> without
		// a check.
		Class<T> clazz = getFefAppClass();
		T app = Actions.instantiatePage(clazz);
		Actions.initElements(app);
		app.setParentApp(this);
		
		assignPageToFields(clazz, app, app);
		
		return app; 
	}
	
	
	/**
	 * Visits only fields declared directly on clazz, not inherited ones; components and app pages
	 * recurse, other values are skipped, and inaccessible fields are silently ignored.
	 */
	private void assignPageToFields(Class clazz, Object o, FefPage page) {
		Field[] fields = clazz.getDeclaredFields();
		
		for(Field f: fields) {
			try {
				f.setAccessible(true);
				Object fieldValue = f.get(o);
				
				if (fieldValue instanceof FefComponentImpl) {
					((FefComponentImpl)fieldValue).setPage(page);
					assignPageToFields(fieldValue.getClass(), fieldValue, page);
					
				} else if (fieldValue instanceof FefAppPage) {
					assignPageToFields(fieldValue.getClass(), fieldValue, page);
				}
			} catch (IllegalAccessException e) {}
		}
		
	}

	public Object executeBlockInAppFacade(String javascriptSnippet) {
        // $waitWhileBusy runs as its own runtime call before the snippet is sent, and its result
        // is discarded.
        javascriptCall("$waitWhileBusy()");
		
        return javascriptCall("$test().performAction(function(Facade) {\n"
				+ javascriptSnippet + "\n"
              + "});\n");
	}


	@Override
	public Object executeTestInApp(String testName, String configJsonSnippet) {
		return javascriptCall("$test().test(" + JavaScriptActions.toJson(testName) 
				+ "," + configJsonSnippet 
				+ ");\n");
	}

}
