package com.normeria.testautomation.runtime.core.util;

import com.normeria.testautomation.runtime.core.security.EscapeProcessor;
import com.normeria.testautomation.runtime.core.security.xss.EscapeForJavaScript;
import com.normeria.testautomation.runtime.core.security.xss.EscapeModel;

import java.lang.annotation.Annotation;
import java.util.Collection;

import org.owasp.encoder.Encode;

public interface EscapeUtils {

	/**
	 * Transform the entire model object, escape all fields based on {@link XSSEscape} annotation on field.
	 */
	static <T> T escapeModel(T model) {
		return EscapeProcessor.getDefault().escape(model);
	}	
	
	/**
	 * Transform the entire model object, escape all fields based on Escape given Annotations / Default XSSEscape annotation on field
	 */
	static <T> T escapeModelBasedOnAnnotations(T model, Annotation... escapeAnnotations) {
		return EscapeProcessor.getDefault(escapeAnnotations).escape(model);
	}

	/**
	 * Transform the provided Collection.
	 */
	static <T extends Collection<?>> T escapeCollection(T collection) {
		// Null and empty collections are returned as-is without going through the processor.
		if ((collection != null) && (collection == null || !collection.isEmpty())) {
			return EscapeProcessor.getDefault().escape(collection);
		}
		return collection;
	}	
	
	/**
	 * Transform the provided Collection based on given Annotations / Default XSSEscape annotation on field.
	 */
	static <T extends  Collection<?>> T escapeCollectionBasedOnAnnotations(T collection, Annotation... escapeAnnotations) {
		if ((collection != null) && (collection == null || !collection.isEmpty())) {
			return EscapeProcessor.getDefault(escapeAnnotations).escape(collection);
		}
		return collection;
	}	
	
	/**
	 * Escape the value to make it safe for HTML.
	 */
	static String escapeForHTML(String text) {
		return Encode.forHtml(text);
	}
	
	/**
	 * Escape the value to make it safe for Java Script.
	 */
	static String escapeForJavaScript(String text) {
		return Encode.forJavaScript(text);
	}
	
	/**
	 * Checks whether transforming of model with escape is allowed.
	 */
	static <T> boolean isEscapeAllowedOnModel(T model) {
		if(model != null) {
			// Strings, any Collection, and classes whose own declaration carries @EscapeModel
			// qualify. An inherited @EscapeModel is not seen by getDeclaredAnnotation.
			return (model instanceof Collection) || (model.getClass().getDeclaredAnnotation(EscapeModel.class) != null) || (model instanceof String);
		}
		return false;
	}

	/**
	 * @see EscapeForJavaScript
	 */
	@EscapeForJavaScript
	static Annotation getJavaScriptAnnotation() {
		try {
			// An annotation instance cannot be built directly, so it is read from this method's
			// own @EscapeForJavaScript. The name string must follow any rename.
			return EscapeUtils.class.getDeclaredMethod("getJavaScriptAnnotation").getDeclaredAnnotation(EscapeForJavaScript.class);
		} catch (NoSuchMethodException | SecurityException e) {
			return null;
		}
	}
	
}
