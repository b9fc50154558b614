/*
 * Builds a Selenium By locator either from a field's annotations, through the Annotations base, or
 * from a FindBy passed in without a field. For a FindBy, it creates and uses the builder class
 * named by PageFactoryFinder on the annotation's type. If that builder cannot be created, it falls
 * back to the base logic.
 */
package com.normeria.testautomation.runtime.core.api.desktop;

import java.lang.reflect.Field;

import org.openqa.selenium.By;
import org.openqa.selenium.support.AbstractFindByBuilder;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactoryFinder;
import org.openqa.selenium.support.pagefactory.Annotations;

public class KryptonByBuilder extends Annotations {

	FindBy findBy;

	public KryptonByBuilder(Field field) {
		super(field);
	}

	public KryptonByBuilder(FindBy findBy) {
		super(null);
		this.findBy = findBy;
	}

	@Override
	public By buildBy() {
		AbstractFindByBuilder builder = null;
		if (findBy != null) {
			try {
				builder = findBy.annotationType().getAnnotation(PageFactoryFinder.class).value().newInstance();
			} catch (ReflectiveOperationException e) {
				// just eat it, use the default
			}
		}
		if (builder != null) {
			By ans = builder.buildIt(findBy, null);
			return ans;
		}
		return super.buildBy();
	}
}
