/*
 * Runs a Document's wizard steps in order on an event bus. build publishes the context under the
 * document-context key and injects it into the document. Then, for each step, it creates or
 * navigates to that step and posts it to the document and any subscribers. The with-setters must
 * be called before build; afterwards the context is removed from the test cache and handed to
 * Actions.setCache.
 */
package com.normeria.testautomation.runtime.core.api;

import com.normeria.krypton.commons.eventbus.CheckedEventBus;
import com.normeria.testautomation.runtime.core.Factory;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.api.desktop.DesktopActions;
import com.normeria.testautomation.runtime.core.api.desktop.DesktopScreen;

import java.lang.reflect.Field;

import org.apache.commons.lang3.ArrayUtils;

/**
 * The default implementation of the document builder.
 *
 */
public class DocumentBuilder implements Builder {

	private Document document;

	private Object[] subscribers;

	private Context context;

	public DocumentBuilder withDocument(final Document document) {
		this.document = document;
		return this;
	}

	public DocumentBuilder withDocument(
			final Class<? extends Document> documentClass) {
		this.document = Factory.create(documentClass);
		return this;
	}

	/**
	 * Replaces any earlier subscriber list rather than adding to it.
	 */
	public DocumentBuilder withSubscriber(final Object... subscribers) {
		this.subscribers = subscribers;
		return this;
	}

	public DocumentBuilder withContext(final Context context) {
		this.context = context;
		return this;
	}

	@Override
	public void build() {

		// Published before any step runs, so steps can read it through Documents.getContext during
		// the loop.
		TestCache.set(Documents.DOCUMENT_CONTEXT, context);
		injectContext(context, document);

		CheckedEventBus eventBus = CheckedEventBus.create();
		eventBus.register(document);

		WizardStep[] steps = document.steps();

		for (WizardStep wzStep : steps) {
			final Class<? extends Step> stepType = wzStep.getStep();

			Step step = createAndNavigateToStep(stepType);

			if (ArrayUtils.isNotEmpty(subscribers)) {
				// Subscribers are registered inside the loop, once per step, before that step is
				// posted.
				for (Object subscriber : subscribers) {
					eventBus.register(subscriber);
				}
			}

			eventBus.post(step);
		}

		TestCache.remove(Documents.DOCUMENT_CONTEXT);
		Actions.setCache(context);
	}

	private Step createAndNavigateToStep(Class<? extends Step> stepType) {
		// pages and desktop screens are navigated to, other steps are only created
		if (Page.class.isAssignableFrom(stepType)) {
			return Actions.goTo(stepType);
		} else if (DesktopScreen.class.isAssignableFrom(stepType)) {
			return DesktopActions.goToApp(stepType.asSubclass(DesktopScreen.class));
		} else {
			return Factory.create(stepType);
		}
	}

	private void injectContext(final Context context, final Document document) {
		Factory.injectMembers(document, new MemberFieldFunction() {

			@Override
			public Object apply(Field field) {
				return context;
			}

			@Override
			public boolean predicate(Field field) {
				// Fills only fields whose declared type can hold the context's runtime class, for
				// example a field typed Context or typed as the context's own class.
				return field.getType().isAssignableFrom(context.getClass());
			}

		});

	}

}
