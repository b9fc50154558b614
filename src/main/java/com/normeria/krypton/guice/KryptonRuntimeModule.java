/*
 * Builds the dependency-injection wiring for the automation runtime as a Guice module, mapping
 * each web, desktop, FEF, Android, iOS, hybrid and mobile-web element interface to the
 * implementation class that the injector builds when that interface is requested. Guice calls
 * configure once while the injector is created and records every binding and interceptor before
 * any object is built. Three method interceptors are attached as well: auditing for methods
 * annotated with Audit, Selenium exception handling for every method of DefaultElementImpl and its
 * subclasses, and transaction handling for methods annotated with Transactional. Each interface
 * key may be bound only once across the whole module, including the keys bound in the FEF
 * descriptor loop, or injector creation fails.
 */
package com.normeria.krypton.guice;

import com.google.inject.AbstractModule;
import com.google.inject.matcher.Matchers;
import com.normeria.krypton.api.BaseBrowserActions;
import com.normeria.krypton.api.BrowserActions;
import com.normeria.krypton.elements.DefaultElement;
import com.normeria.krypton.elements.DefaultElementImpl;
import com.normeria.krypton.elements.fef.helper.FefElementNameMapper;
import com.normeria.krypton.interceptor.AuditInterceptor;
import com.normeria.krypton.interceptor.SeleniumExceptionInterceptor;
import com.normeria.krypton.interceptor.TransactionalInterceptor;
import com.normeria.testautomation.runtime.annotations.Audit;
import com.normeria.testautomation.runtime.elements.Button;
import com.normeria.testautomation.runtime.elements.ButtonImpl;
import com.normeria.testautomation.runtime.elements.CheckBox;
import com.normeria.testautomation.runtime.elements.CheckBoxImpl;
import com.normeria.testautomation.runtime.elements.Combo;
import com.normeria.testautomation.runtime.elements.ComboImpl;
import com.normeria.testautomation.runtime.elements.FrameElement;
import com.normeria.testautomation.runtime.elements.FrameElementImpl;
import com.normeria.testautomation.runtime.elements.IFrameElement;
import com.normeria.testautomation.runtime.elements.IFrameElementImpl;
import com.normeria.testautomation.runtime.elements.Link;
import com.normeria.testautomation.runtime.elements.LinkImpl;
import com.normeria.testautomation.runtime.elements.Password;
import com.normeria.testautomation.runtime.elements.PasswordImpl;
import com.normeria.testautomation.runtime.elements.Radio;
import com.normeria.testautomation.runtime.elements.RadioImpl;
import com.normeria.testautomation.runtime.elements.RootElement;
import com.normeria.testautomation.runtime.elements.SohoCheckBox;
import com.normeria.testautomation.runtime.elements.SohoCheckBoxImpl;
import com.normeria.testautomation.runtime.elements.SohoColorPicker;
import com.normeria.testautomation.runtime.elements.SohoColorPickerImpl;
import com.normeria.testautomation.runtime.elements.SohoCombo;
import com.normeria.testautomation.runtime.elements.SohoComboImpl;
import com.normeria.testautomation.runtime.elements.SohoRadio;
import com.normeria.testautomation.runtime.elements.SohoRadioImpl;
import com.normeria.testautomation.runtime.elements.SohoSlider;
import com.normeria.testautomation.runtime.elements.SohoSliderImpl;
import com.normeria.testautomation.runtime.elements.Text;
import com.normeria.testautomation.runtime.elements.TextArea;
import com.normeria.testautomation.runtime.elements.TextAreaImpl;
import com.normeria.testautomation.runtime.elements.TextImpl;
import com.normeria.testautomation.runtime.elements.desktop.DefaultDesktopElement;
import com.normeria.testautomation.runtime.elements.desktop.DefaultDesktopElementImpl;
import com.normeria.testautomation.runtime.elements.desktop.DesktopButton;
import com.normeria.testautomation.runtime.elements.desktop.DesktopButtonImpl;
import com.normeria.testautomation.runtime.elements.desktop.DesktopCheckBox;
import com.normeria.testautomation.runtime.elements.desktop.DesktopCheckBoxImpl;
import com.normeria.testautomation.runtime.elements.desktop.DesktopElement;
import com.normeria.testautomation.runtime.elements.desktop.DesktopElementImpl;
import com.normeria.testautomation.runtime.elements.desktop.DesktopMenuItem;
import com.normeria.testautomation.runtime.elements.desktop.DesktopMenuItemImpl;
import com.normeria.testautomation.runtime.elements.desktop.DesktopText;
import com.normeria.testautomation.runtime.elements.desktop.DesktopTextImpl;
import com.normeria.testautomation.runtime.elements.fef.FefAction;
import com.normeria.testautomation.runtime.elements.fef.FefActionImpl;
import com.normeria.testautomation.runtime.elements.fef.FefComponent;
import com.normeria.testautomation.runtime.elements.fef.FefComponentImpl;
import com.normeria.testautomation.runtime.elements.fef.FefFacade;
import com.normeria.testautomation.runtime.elements.fef.FefFacadeImpl;
import com.normeria.testautomation.runtime.elements.fef.FefStub;
import com.normeria.testautomation.runtime.elements.fef.FefStubImpl;
import com.normeria.testautomation.runtime.elements.fef.FefTest;
import com.normeria.testautomation.runtime.elements.fef.FefTestImpl;
import com.normeria.testautomation.runtime.mobile.elements.AndroidAutoCompleteTextView;
import com.normeria.testautomation.runtime.mobile.elements.AndroidAutoCompleteTextViewImpl;
import com.normeria.testautomation.runtime.mobile.elements.AndroidButton;
import com.normeria.testautomation.runtime.mobile.elements.AndroidButtonImpl;
import com.normeria.testautomation.runtime.mobile.elements.AndroidCheckBox;
import com.normeria.testautomation.runtime.mobile.elements.AndroidCheckBoxImpl;
import com.normeria.testautomation.runtime.mobile.elements.AndroidDate;
import com.normeria.testautomation.runtime.mobile.elements.AndroidDateImpl;
import com.normeria.testautomation.runtime.mobile.elements.AndroidDateText;
import com.normeria.testautomation.runtime.mobile.elements.AndroidDateTextImpl;
import com.normeria.testautomation.runtime.mobile.elements.AndroidElement;
import com.normeria.testautomation.runtime.mobile.elements.AndroidElementImpl;
import com.normeria.testautomation.runtime.mobile.elements.AndroidImageButton;
import com.normeria.testautomation.runtime.mobile.elements.AndroidImageButtonImpl;
import com.normeria.testautomation.runtime.mobile.elements.AndroidNumber;
import com.normeria.testautomation.runtime.mobile.elements.AndroidNumberImpl;
import com.normeria.testautomation.runtime.mobile.elements.AndroidPlainText;
import com.normeria.testautomation.runtime.mobile.elements.AndroidPlainTextImpl;
import com.normeria.testautomation.runtime.mobile.elements.AndroidRadioButton;
import com.normeria.testautomation.runtime.mobile.elements.AndroidRadioButtonImpl;
import com.normeria.testautomation.runtime.mobile.elements.AndroidRatingBar;
import com.normeria.testautomation.runtime.mobile.elements.AndroidRatingBarImpl;
import com.normeria.testautomation.runtime.mobile.elements.AndroidSeekBar;
import com.normeria.testautomation.runtime.mobile.elements.AndroidSeekBarImpl;
import com.normeria.testautomation.runtime.mobile.elements.AndroidSpinner;
import com.normeria.testautomation.runtime.mobile.elements.AndroidSpinnerImpl;
import com.normeria.testautomation.runtime.mobile.elements.AndroidSwitch;
import com.normeria.testautomation.runtime.mobile.elements.AndroidSwitchImpl;
import com.normeria.testautomation.runtime.mobile.elements.AndroidText;
import com.normeria.testautomation.runtime.mobile.elements.AndroidTextImpl;
import com.normeria.testautomation.runtime.mobile.elements.AndroidTextView;
import com.normeria.testautomation.runtime.mobile.elements.AndroidTextViewImpl;
import com.normeria.testautomation.runtime.mobile.elements.AndroidTime;
import com.normeria.testautomation.runtime.mobile.elements.AndroidTimeImpl;
import com.normeria.testautomation.runtime.mobile.elements.AndroidTimeText;
import com.normeria.testautomation.runtime.mobile.elements.AndroidTimeTextImpl;
import com.normeria.testautomation.runtime.mobile.elements.AndroidToggleButton;
import com.normeria.testautomation.runtime.mobile.elements.AndroidToggleButtonImpl;
import com.normeria.testautomation.runtime.mobile.elements.HybridButton;
import com.normeria.testautomation.runtime.mobile.elements.HybridButtonImpl;
import com.normeria.testautomation.runtime.mobile.elements.HybridCheckBoxImpl;
import com.normeria.testautomation.runtime.mobile.elements.HybridCheckbox;
import com.normeria.testautomation.runtime.mobile.elements.HybridElement;
import com.normeria.testautomation.runtime.mobile.elements.HybridElementImpl;
import com.normeria.testautomation.runtime.mobile.elements.HybridLabel;
import com.normeria.testautomation.runtime.mobile.elements.HybridLabelImpl;
import com.normeria.testautomation.runtime.mobile.elements.HybridRadio;
import com.normeria.testautomation.runtime.mobile.elements.HybridRadioImpl;
import com.normeria.testautomation.runtime.mobile.elements.HybridSelect;
import com.normeria.testautomation.runtime.mobile.elements.HybridSelectImpl;
import com.normeria.testautomation.runtime.mobile.elements.HybridSpan;
import com.normeria.testautomation.runtime.mobile.elements.HybridSpanImpl;
import com.normeria.testautomation.runtime.mobile.elements.HybridText;
import com.normeria.testautomation.runtime.mobile.elements.HybridTextArea;
import com.normeria.testautomation.runtime.mobile.elements.HybridTextAreaImpl;
import com.normeria.testautomation.runtime.mobile.elements.HybridTextImpl;
import com.normeria.testautomation.runtime.mobile.elements.IOSButton;
import com.normeria.testautomation.runtime.mobile.elements.IOSButtonImpl;
import com.normeria.testautomation.runtime.mobile.elements.IOSElement;
import com.normeria.testautomation.runtime.mobile.elements.IOSElementImpl;
import com.normeria.testautomation.runtime.mobile.elements.IOSLabel;
import com.normeria.testautomation.runtime.mobile.elements.IOSLabelImpl;
import com.normeria.testautomation.runtime.mobile.elements.IOSPicker;
import com.normeria.testautomation.runtime.mobile.elements.IOSPickerImpl;
import com.normeria.testautomation.runtime.mobile.elements.IOSSecureText;
import com.normeria.testautomation.runtime.mobile.elements.IOSSecureTextImpl;
import com.normeria.testautomation.runtime.mobile.elements.IOSSlider;
import com.normeria.testautomation.runtime.mobile.elements.IOSSliderImpl;
import com.normeria.testautomation.runtime.mobile.elements.IOSStepper;
import com.normeria.testautomation.runtime.mobile.elements.IOSStepperImpl;
import com.normeria.testautomation.runtime.mobile.elements.IOSSwitch;
import com.normeria.testautomation.runtime.mobile.elements.IOSSwitchImpl;
import com.normeria.testautomation.runtime.mobile.elements.IOSText;
import com.normeria.testautomation.runtime.mobile.elements.IOSTextImpl;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebButton;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebButtonImpl;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebCheckbox;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebCheckboxImpl;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebCombo;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebComboImpl;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebElement;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebElementImpl;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebLink;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebLinkImpl;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebRadio;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebRadioImpl;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebText;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebTextArea;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebTextAreaImpl;
import com.normeria.testautomation.runtime.mobile.elements.MobileWebTextImpl;
import com.normeria.testautomation.runtime.pagefactory.KryptonElementLocatorFactory;
import com.normeria.testautomation.runtime.pagefactory.KryptonElementLocatorFactoryImpl;
import com.normeria.testautomation.runtime.pagefactory.KryptonFieldDecorator;
import com.normeria.testautomation.runtime.pagefactory.KryptonFieldDecoratorImpl;

import javax.transaction.Transactional;

/**
 * Holds no state of its own; everything it contributes is the set of bindings registered on the
 * binder inside configure, so an injector created from it is only as complete as this list.
 */
public class KryptonRuntimeModule extends AbstractModule {

    /**
     * Each bind call is a linked binding with no scope given, so how long an instance lives
     * depends on any scope annotation on the implementation class. Guice checks all bindings
     * together when the injector is created, so a missing injectable constructor on an Impl class,
     * or a key bound twice, fails at startup rather than on first use.
     */
    public void configure() {
        // RootElement and DefaultElement both resolve to DefaultElementImpl, so code that asks for
        // either interface gets the same implementation type; because DefaultElementImpl also
        // matches the Selenium exception interceptor below, instances built through either key are
        // intercepted.
        bind(RootElement.class).to(DefaultElementImpl.class);
        bind(DefaultElement.class).to(DefaultElementImpl.class);
        bind(Link.class).to(LinkImpl.class);
        bind(Button.class).to(ButtonImpl.class);
        bind(Combo.class).to(ComboImpl.class);
        bind(Text.class).to(TextImpl.class);
        bind(TextArea.class).to(TextAreaImpl.class);
        bind(Radio.class).to(RadioImpl.class);
        bind(CheckBox.class).to(CheckBoxImpl.class);
        bind(Password.class).to(PasswordImpl.class);
        bind(FrameElement.class).to(FrameElementImpl.class);
        bind(IFrameElement.class).to(IFrameElementImpl.class);
        bind(SohoCheckBox.class).to(SohoCheckBoxImpl.class);
        bind(SohoRadio.class).to(SohoRadioImpl.class);
        bind(SohoCombo.class).to(SohoComboImpl.class);
        bind(SohoColorPicker.class).to(SohoColorPickerImpl.class);
        bind(SohoSlider.class).to(SohoSliderImpl.class);
        // Browser-level actions are bound alongside the web elements, so any class that injects
        // BrowserActions receives BaseBrowserActions built by the injector, with its own injection
        // points filled in.
        bind(BrowserActions.class).to(BaseBrowserActions.class);

        // The locator factory and field decorator are resolved through the injector like the
        // elements, so the Impl classes can themselves declare injected dependencies and reach the
        // element bindings in this module.
        bind(KryptonElementLocatorFactory.class).to(KryptonElementLocatorFactoryImpl.class);
        bind(KryptonFieldDecorator.class).to(KryptonFieldDecoratorImpl.class);
        // Matches any class but only methods carrying the Audit annotation; Guice can intercept a
        // method only if the annotation is visible at runtime, the method is neither private nor
        // final, and the instance is constructed by the injector rather than with new.
        // Interceptors run in the order they are registered, so a method matched here and by later
        // interceptors is wrapped by auditing outermost.
        bindInterceptor(Matchers.any(), Matchers.annotatedWith(Audit.class), new AuditInterceptor());
        // Matchers.subclassesOf includes DefaultElementImpl itself, so every interceptable method
        // of that class and of any implementation that extends it is wrapped, not just annotated
        // ones. Because this interceptor is registered after the Audit one, an audited element
        // method sees Selenium exception handling inside the audit call. Neither this instance nor
        // the Audit one is passed to requestInjection, so they get no injected members.
        bindInterceptor(Matchers.subclassesOf(DefaultElementImpl.class), Matchers.any(), new SeleniumExceptionInterceptor());

        // Desktop element interfaces follow the same pattern as the web ones; whether these
        // implementations are also wrapped by the Selenium exception interceptor depends only on
        // whether they extend DefaultElementImpl.
        bind(DesktopElement.class).to(DesktopElementImpl.class);
        bind(DefaultDesktopElement.class).to(DefaultDesktopElementImpl.class);
        bind(DesktopButton.class).to(DesktopButtonImpl.class);
        bind(DesktopText.class).to(DesktopTextImpl.class);
        bind(DesktopMenuItem.class).to(DesktopMenuItemImpl.class);
        bind(DesktopCheckBox.class).to(DesktopCheckBoxImpl.class);

        // FefComponent and FefAction are bound explicitly here, so the descriptor list read in the
        // loop below must not contain these same interfaces, or Guice reports a duplicate binding
        // when the injector is created.
        bind(FefComponent.class).to(FefComponentImpl.class);
        bind(FefAction.class).to(FefActionImpl.class);
        // Binds every descriptor in FefElementNameMapper.DIRECTIVES from its abstractClass to its
        // implClass, so FEF element types added to that list are wired without editing this
        // module. An empty list adds no bindings, and two descriptors sharing the same
        // abstractClass make injector creation fail.
        for (FefElementNameMapper.FefElementDescriptor element : FefElementNameMapper.DIRECTIVES) {
            bind(element.abstractClass).to(element.implClass);
        }
        // The facade, test and stub bindings come after the loop only in source order; Guice does
        // not depend on binding order, so moving them changes nothing unless a key collides with
        // one produced by the descriptor list.
        bind(FefFacade.class).to(FefFacadeImpl.class);
        bind(FefTest.class).to(FefTestImpl.class);
        bind(FefStub.class).to(FefStubImpl.class);

        // Android mobile element
        bind(AndroidAutoCompleteTextView.class).to(AndroidAutoCompleteTextViewImpl.class);
        // Each Android widget interface maps to its own Impl, so a page object field typed with
        // one of these interfaces is filled with that concrete class when the injector builds it.
        bind(AndroidButton.class).to(AndroidButtonImpl.class);
        bind(AndroidCheckBox.class).to(AndroidCheckBoxImpl.class);
        bind(AndroidImageButton.class).to(AndroidImageButtonImpl.class);
        bind(AndroidRatingBar.class).to(AndroidRatingBarImpl.class);
        bind(AndroidSpinner.class).to(AndroidSpinnerImpl.class);
        bind(AndroidText.class).to(AndroidTextImpl.class);
        bind(AndroidToggleButton.class).to(AndroidToggleButtonImpl.class);
        bind(AndroidNumber.class).to(AndroidNumberImpl.class);
        bind(AndroidPlainText.class).to(AndroidPlainTextImpl.class);
        bind(AndroidSeekBar.class).to(AndroidSeekBarImpl.class);
        bind(AndroidTextView.class).to(AndroidTextViewImpl.class);
        bind(AndroidTimeText.class).to(AndroidTimeTextImpl.class);
        bind(AndroidDate.class).to(AndroidDateImpl.class);
        bind(AndroidRadioButton.class).to(AndroidRadioButtonImpl.class);
        bind(AndroidSwitch.class).to(AndroidSwitchImpl.class);
        bind(AndroidTime.class).to(AndroidTimeImpl.class);
        bind(AndroidDateText.class).to(AndroidDateTextImpl.class);

        // The generic per-platform element interfaces, Android, iOS, hybrid and mobile web, are
        // each bound once here; adding a new widget interface requires one more line in the
        // matching group, and binding the same interface again anywhere in configure breaks
        // startup.
        bind(AndroidElement.class).to(AndroidElementImpl.class);
        bind(IOSElement.class).to(IOSElementImpl.class);
        bind(IOSButton.class).to(IOSButtonImpl.class);
        bind(IOSText.class).to((IOSTextImpl.class));
        bind(IOSSecureText.class).to(IOSSecureTextImpl.class);
        bind(IOSLabel.class).to(IOSLabelImpl.class);
        bind(IOSSlider.class).to(IOSSliderImpl.class);
        bind(IOSSwitch.class).to(IOSSwitchImpl.class);
        bind(IOSStepper.class).to(IOSStepperImpl.class);
        bind(IOSPicker.class).to(IOSPickerImpl.class);
        bind(HybridElement.class).to(HybridElementImpl.class);
        bind(HybridSelect.class).to(HybridSelectImpl.class);
        bind(HybridButton.class).to(HybridButtonImpl.class);
        // The interface spelled HybridCheckbox is bound to the class spelled HybridCheckBoxImpl;
        // the names differ in case, so both must be written exactly as declared for the binding to
        // compile.
        bind(HybridCheckbox.class).to(HybridCheckBoxImpl.class);
        bind(HybridLabel.class).to(HybridLabelImpl.class);
        bind(HybridRadio.class).to(HybridRadioImpl.class);
        bind(HybridSpan.class).to(HybridSpanImpl.class);
        bind(HybridText.class).to(HybridTextImpl.class);
        bind(HybridTextArea.class).to(HybridTextAreaImpl.class);
        bind(MobileWebElement.class).to(MobileWebElementImpl.class);
        bind(MobileWebButton.class).to(MobileWebButtonImpl.class);
        // MobileWebCheckbox and its Impl share the lower-case spelling, unlike the hybrid pair
        // above.
        bind(MobileWebCheckbox.class).to(MobileWebCheckboxImpl.class);
        bind(MobileWebCombo.class).to(MobileWebComboImpl.class);
        bind(MobileWebRadio.class).to(MobileWebRadioImpl.class);
        bind(MobileWebLink.class).to(MobileWebLinkImpl.class);
        bind(MobileWebText.class).to(MobileWebTextImpl.class);
        bind(MobileWebTextArea.class).to(MobileWebTextAreaImpl.class);

        // Kept in a local variable because the same instance is needed twice: once to register it
        // as an interceptor and once to ask Guice to inject its members.
        TransactionalInterceptor transactionalInterceptor = new TransactionalInterceptor();
        // Matches methods annotated with the javax.transaction Transactional annotation on any
        // class, again only on objects the injector constructs. Registered last, it becomes the
        // innermost interceptor when a method also matches the Audit or Selenium interceptors.
        bindInterceptor(Matchers.any(), Matchers.annotatedWith(Transactional.class), transactionalInterceptor);
        // Guice does not inject instances passed to bindInterceptor, so requestInjection is what
        // fills the interceptor's injected fields and methods; Guice performs that injection when
        // the injector is created, before any intercepted method can run.
        binder().requestInjection(transactionalInterceptor);
    }
}
