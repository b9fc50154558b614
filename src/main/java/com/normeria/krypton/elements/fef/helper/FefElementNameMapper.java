/*
 * Maps lowercase hyphenated tag names such as core-button to element names such as FefButton, and
 * keeps for each tag a pair of runtime classes: the plain type and its Impl type. The ordered list
 * DIRECTIVES is the single source of these mappings. During class initialization, a static block
 * copies each descriptor's tag and name into the ELEMENT_NAMES map, which convert then reads. That
 * block depends on DIRECTIVES already being built, so the two static fields must keep their
 * current textual order. Tags not in the list, including the one in EXCLUDED_DIRECTIVES, convert
 * to the generic name FefComponent.
 */
package com.normeria.krypton.elements.fef.helper;

import com.google.common.collect.ImmutableList;
import com.normeria.testautomation.runtime.elements.fef.FefActivityPanel;
import com.normeria.testautomation.runtime.elements.fef.FefActivityPanelImpl;
import com.normeria.testautomation.runtime.elements.fef.FefAttachments;
import com.normeria.testautomation.runtime.elements.fef.FefAttachmentsImpl;
import com.normeria.testautomation.runtime.elements.fef.FefButton;
import com.normeria.testautomation.runtime.elements.fef.FefButtonImpl;
import com.normeria.testautomation.runtime.elements.fef.FefButtonbar;
import com.normeria.testautomation.runtime.elements.fef.FefButtonbarImpl;
import com.normeria.testautomation.runtime.elements.fef.FefCardboard;
import com.normeria.testautomation.runtime.elements.fef.FefCardboardImpl;
import com.normeria.testautomation.runtime.elements.fef.FefCheckbox;
import com.normeria.testautomation.runtime.elements.fef.FefCheckboxImpl;
import com.normeria.testautomation.runtime.elements.fef.FefConstraintPanel;
import com.normeria.testautomation.runtime.elements.fef.FefConstraintPanelImpl;
import com.normeria.testautomation.runtime.elements.fef.FefCount;
import com.normeria.testautomation.runtime.elements.fef.FefCountImpl;
import com.normeria.testautomation.runtime.elements.fef.FefDataGroup;
import com.normeria.testautomation.runtime.elements.fef.FefDataGroupImpl;
import com.normeria.testautomation.runtime.elements.fef.FefDatetime;
import com.normeria.testautomation.runtime.elements.fef.FefDatetimeImpl;
import com.normeria.testautomation.runtime.elements.fef.FefDocbar;
import com.normeria.testautomation.runtime.elements.fef.FefDocbarImpl;
import com.normeria.testautomation.runtime.elements.fef.FefDropdown;
import com.normeria.testautomation.runtime.elements.fef.FefDropdownImpl;
import com.normeria.testautomation.runtime.elements.fef.FefEmbeddedApp;
import com.normeria.testautomation.runtime.elements.fef.FefEmbeddedAppImpl;
import com.normeria.testautomation.runtime.elements.fef.FefFavoredDataLayout;
import com.normeria.testautomation.runtime.elements.fef.FefFavoredDataLayoutImpl;
import com.normeria.testautomation.runtime.elements.fef.FefField;
import com.normeria.testautomation.runtime.elements.fef.FefFieldImpl;
import com.normeria.testautomation.runtime.elements.fef.FefFlexView;
import com.normeria.testautomation.runtime.elements.fef.FefFlexViewImpl;
import com.normeria.testautomation.runtime.elements.fef.FefFooter;
import com.normeria.testautomation.runtime.elements.fef.FefFooterImpl;
import com.normeria.testautomation.runtime.elements.fef.FefForm;
import com.normeria.testautomation.runtime.elements.fef.FefFormImpl;
import com.normeria.testautomation.runtime.elements.fef.FefHeader;
import com.normeria.testautomation.runtime.elements.fef.FefHeaderImpl;
import com.normeria.testautomation.runtime.elements.fef.FefImage;
import com.normeria.testautomation.runtime.elements.fef.FefImageImpl;
import com.normeria.testautomation.runtime.elements.fef.FefInclude;
import com.normeria.testautomation.runtime.elements.fef.FefIncludeImpl;
import com.normeria.testautomation.runtime.elements.fef.FefInlineSection;
import com.normeria.testautomation.runtime.elements.fef.FefInlineSectionImpl;
import com.normeria.testautomation.runtime.elements.fef.FefLedger;
import com.normeria.testautomation.runtime.elements.fef.FefLedgerImpl;
import com.normeria.testautomation.runtime.elements.fef.FefLink;
import com.normeria.testautomation.runtime.elements.fef.FefLinkImpl;
import com.normeria.testautomation.runtime.elements.fef.FefList;
import com.normeria.testautomation.runtime.elements.fef.FefListFooter;
import com.normeria.testautomation.runtime.elements.fef.FefListFooterImpl;
import com.normeria.testautomation.runtime.elements.fef.FefListHeader;
import com.normeria.testautomation.runtime.elements.fef.FefListHeaderImpl;
import com.normeria.testautomation.runtime.elements.fef.FefListImpl;
import com.normeria.testautomation.runtime.elements.fef.FefLookup;
import com.normeria.testautomation.runtime.elements.fef.FefLookupImpl;
import com.normeria.testautomation.runtime.elements.fef.FefMasterDetail;
import com.normeria.testautomation.runtime.elements.fef.FefMasterDetailImpl;
import com.normeria.testautomation.runtime.elements.fef.FefNav;
import com.normeria.testautomation.runtime.elements.fef.FefNavImpl;
import com.normeria.testautomation.runtime.elements.fef.FefPagination;
import com.normeria.testautomation.runtime.elements.fef.FefPaginationImpl;
import com.normeria.testautomation.runtime.elements.fef.FefPlugin;
import com.normeria.testautomation.runtime.elements.fef.FefPluginImpl;
import com.normeria.testautomation.runtime.elements.fef.FefPopover;
import com.normeria.testautomation.runtime.elements.fef.FefPopoverImpl;
import com.normeria.testautomation.runtime.elements.fef.FefProgressbar;
import com.normeria.testautomation.runtime.elements.fef.FefProgressbarImpl;
import com.normeria.testautomation.runtime.elements.fef.FefPromptSet;
import com.normeria.testautomation.runtime.elements.fef.FefPromptSetImpl;
import com.normeria.testautomation.runtime.elements.fef.FefProperties;
import com.normeria.testautomation.runtime.elements.fef.FefPropertiesImpl;
import com.normeria.testautomation.runtime.elements.fef.FefQueryLayout;
import com.normeria.testautomation.runtime.elements.fef.FefQueryLayoutImpl;
import com.normeria.testautomation.runtime.elements.fef.FefQueryPanel;
import com.normeria.testautomation.runtime.elements.fef.FefQueryPanelImpl;
import com.normeria.testautomation.runtime.elements.fef.FefQueryTable;
import com.normeria.testautomation.runtime.elements.fef.FefQueryTableImpl;
import com.normeria.testautomation.runtime.elements.fef.FefRadio;
import com.normeria.testautomation.runtime.elements.fef.FefRadioImpl;
import com.normeria.testautomation.runtime.elements.fef.FefRadioSet;
import com.normeria.testautomation.runtime.elements.fef.FefRadioSetImpl;
import com.normeria.testautomation.runtime.elements.fef.FefRepeat;
import com.normeria.testautomation.runtime.elements.fef.FefRepeatImpl;
import com.normeria.testautomation.runtime.elements.fef.FefResolverLayout;
import com.normeria.testautomation.runtime.elements.fef.FefResolverLayoutImpl;
import com.normeria.testautomation.runtime.elements.fef.FefSection;
import com.normeria.testautomation.runtime.elements.fef.FefSectionImpl;
import com.normeria.testautomation.runtime.elements.fef.FefSelection;
import com.normeria.testautomation.runtime.elements.fef.FefSelectionImpl;
import com.normeria.testautomation.runtime.elements.fef.FefSidebar;
import com.normeria.testautomation.runtime.elements.fef.FefSidebarImpl;
import com.normeria.testautomation.runtime.elements.fef.FefTable;
import com.normeria.testautomation.runtime.elements.fef.FefTableImpl;
import com.normeria.testautomation.runtime.elements.fef.FefTableInset;
import com.normeria.testautomation.runtime.elements.fef.FefTableInsetImpl;
import com.normeria.testautomation.runtime.elements.fef.FefTabs;
import com.normeria.testautomation.runtime.elements.fef.FefTabsImpl;
import com.normeria.testautomation.runtime.elements.fef.FefTag;
import com.normeria.testautomation.runtime.elements.fef.FefTagImpl;
import com.normeria.testautomation.runtime.elements.fef.FefText;
import com.normeria.testautomation.runtime.elements.fef.FefTextImpl;
import com.normeria.testautomation.runtime.elements.fef.FefTiles;
import com.normeria.testautomation.runtime.elements.fef.FefTilesImpl;
import com.normeria.testautomation.runtime.elements.fef.FefTimeline;
import com.normeria.testautomation.runtime.elements.fef.FefTimelineImpl;
import com.normeria.testautomation.runtime.elements.fef.FefWizard;
import com.normeria.testautomation.runtime.elements.fef.FefWizardImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static tables plus one instance method, convert. That method reads shared static
 * state, so any instance gives the same answers and instances carry no state of their own.
 */
public class FefElementNameMapper {

    /**
     * Each entry pairs a tag with its element name, its plain class and its Impl class. Entries
     * are sorted by tag. By the pattern kept throughout, the element name is Fef followed by the
     * tag's parts in camel case, with one exception: core-app maps to FefEmbeddedApp rather than
     * FefApp. The Guava ImmutableList cannot be changed after build and throws on a null element.
     * Tags must be unique and already lowercase, because convert lowercases its input before
     * lookup and an uppercase key here could never be matched.
     */
    public static final List<FefElementDescriptor> DIRECTIVES = ImmutableList.<FefElementDescriptor>builder()
            .add(new FefElementDescriptor("core-activity-panel", "FefActivityPanel",
                    FefActivityPanel.class, FefActivityPanelImpl.class))
            .add(new FefElementDescriptor("core-app", "FefEmbeddedApp",
                    FefEmbeddedApp.class, FefEmbeddedAppImpl.class))
            .add(new FefElementDescriptor("core-attachments", "FefAttachments",
                    FefAttachments.class, FefAttachmentsImpl.class))
            .add(new FefElementDescriptor("core-button", "FefButton",
                    FefButton.class, FefButtonImpl.class))
            .add(new FefElementDescriptor("core-buttonbar", "FefButtonbar",
                    FefButtonbar.class, FefButtonbarImpl.class))
            .add(new FefElementDescriptor("core-cardboard", "FefCardboard",
                    FefCardboard.class, FefCardboardImpl.class))
            .add(new FefElementDescriptor("core-checkbox", "FefCheckbox",
                    FefCheckbox.class, FefCheckboxImpl.class))
            .add(new FefElementDescriptor("core-constraint-panel", "FefConstraintPanel",
                    FefConstraintPanel.class, FefConstraintPanelImpl.class))
            .add(new FefElementDescriptor("core-count", "FefCount",
                    FefCount.class, FefCountImpl.class))
            .add(new FefElementDescriptor("core-data-group", "FefDataGroup",
                    FefDataGroup.class, FefDataGroupImpl.class))
            .add(new FefElementDescriptor("core-datetime", "FefDatetime",
                    FefDatetime.class, FefDatetimeImpl.class))
            .add(new FefElementDescriptor("core-docbar", "FefDocbar",
                    FefDocbar.class, FefDocbarImpl.class))
            .add(new FefElementDescriptor("core-dropdown", "FefDropdown",
                    FefDropdown.class, FefDropdownImpl.class))
             .add(new FefElementDescriptor("core-favored-data-layout", "FefFavoredDataLayout",
                    FefFavoredDataLayout.class, FefFavoredDataLayoutImpl.class))
            .add(new FefElementDescriptor("core-field", "FefField",
                    FefField.class, FefFieldImpl.class))
            .add(new FefElementDescriptor("core-flex-view", "FefFlexView",
                    FefFlexView.class, FefFlexViewImpl.class))
            .add(new FefElementDescriptor("core-footer", "FefFooter",
                    FefFooter.class, FefFooterImpl.class))
            .add(new FefElementDescriptor("core-form", "FefForm",
                    FefForm.class, FefFormImpl.class))
            .add(new FefElementDescriptor("core-header", "FefHeader",
                    FefHeader.class, FefHeaderImpl.class))
            .add(new FefElementDescriptor("core-image", "FefImage",
                    FefImage.class, FefImageImpl.class))
            .add(new FefElementDescriptor("core-include", "FefInclude",
                    FefInclude.class, FefIncludeImpl.class))
            .add(new FefElementDescriptor("core-inline-section", "FefInlineSection",
                    FefInlineSection.class, FefInlineSectionImpl.class))
            .add(new FefElementDescriptor("core-ledger", "FefLedger",
                    FefLedger.class, FefLedgerImpl.class))
            .add(new FefElementDescriptor("core-link", "FefLink",
                    FefLink.class, FefLinkImpl.class))
            .add(new FefElementDescriptor("core-list", "FefList",
                    FefList.class, FefListImpl.class))
            .add(new FefElementDescriptor("core-list-footer", "FefListFooter",
                    FefListFooter.class, FefListFooterImpl.class))
            .add(new FefElementDescriptor("core-list-header", "FefListHeader",
                    FefListHeader.class, FefListHeaderImpl.class))
            .add(new FefElementDescriptor("core-lookup", "FefLookup",
                    FefLookup.class, FefLookupImpl.class))
            .add(new FefElementDescriptor("core-master-detail", "FefMasterDetail",
                    FefMasterDetail.class, FefMasterDetailImpl.class))
            .add(new FefElementDescriptor("core-nav", "FefNav",
                    FefNav.class, FefNavImpl.class))
            .add(new FefElementDescriptor("core-pagination", "FefPagination",
                    FefPagination.class, FefPaginationImpl.class))
            .add(new FefElementDescriptor("core-plugin", "FefPlugin",
                    FefPlugin.class, FefPluginImpl.class))
            .add(new FefElementDescriptor("core-popover", "FefPopover",
                    FefPopover.class, FefPopoverImpl.class))
            .add(new FefElementDescriptor("core-progressbar", "FefProgressbar",
                    FefProgressbar.class, FefProgressbarImpl.class))
            .add(new FefElementDescriptor("core-prompt-set", "FefPromptSet",
                    FefPromptSet.class, FefPromptSetImpl.class))
            .add(new FefElementDescriptor("core-properties", "FefProperties",
                    FefProperties.class, FefPropertiesImpl.class))
            .add(new FefElementDescriptor("core-query-layout", "FefQueryLayout",
                    FefQueryLayout.class, FefQueryLayoutImpl.class))
            .add(new FefElementDescriptor("core-query-panel", "FefQueryPanel",
                    FefQueryPanel.class, FefQueryPanelImpl.class))
            .add(new FefElementDescriptor("core-query-table", "FefQueryTable",
                    FefQueryTable.class, FefQueryTableImpl.class))
            .add(new FefElementDescriptor("core-radio", "FefRadio",
                    FefRadio.class, FefRadioImpl.class))
            .add(new FefElementDescriptor("core-radio-set", "FefRadioSet",
                    FefRadioSet.class, FefRadioSetImpl.class))
            .add(new FefElementDescriptor("core-repeat", "FefRepeat",
                    FefRepeat.class, FefRepeatImpl.class))
            .add(new FefElementDescriptor("core-resolver-layout", "FefResolverLayout",
                    FefResolverLayout.class, FefResolverLayoutImpl.class))
            .add(new FefElementDescriptor("core-section", "FefSection",
                    FefSection.class, FefSectionImpl.class))
            .add(new FefElementDescriptor("core-selection", "FefSelection",
                    FefSelection.class, FefSelectionImpl.class))
            .add(new FefElementDescriptor("core-sidebar", "FefSidebar",
                    FefSidebar.class, FefSidebarImpl.class))
            .add(new FefElementDescriptor("core-table", "FefTable",
                    FefTable.class, FefTableImpl.class))
            .add(new FefElementDescriptor("core-table-inset", "FefTableInset",
                    FefTableInset.class, FefTableInsetImpl.class))
            .add(new FefElementDescriptor("core-tabs", "FefTabs",
                    FefTabs.class, FefTabsImpl.class))
            .add(new FefElementDescriptor("core-tag", "FefTag",
                    FefTag.class, FefTagImpl.class))
            .add(new FefElementDescriptor("core-text", "FefText",
                    FefText.class, FefTextImpl.class))
            .add(new FefElementDescriptor("core-tiles", "FefTiles",
                    FefTiles.class, FefTilesImpl.class))
            .add(new FefElementDescriptor("core-timeline", "FefTimeline",
                    FefTimeline.class, FefTimelineImpl.class))
            .add(new FefElementDescriptor("core-wizard", "FefWizard",
                    FefWizard.class, FefWizardImpl.class))
            .build();

    /**
     * Holds one tag, core-table-header, which has no descriptor in DIRECTIVES. Passing it to
     * convert therefore yields FefComponent, the same as any unknown tag. Like DIRECTIVES, this
     * list is immutable once built.
     */
    public static final List<String> EXCLUDED_DIRECTIVES = ImmutableList.<String>builder()
            .add("core-table-header")
            .build();

    /**
     * Raw-typed map from tag string to element name. Because it is raw, get returns Object, which
     * is why convert casts the result to String. It is filled only by the static block below. With
     * the current data it ends up with one key per descriptor in DIRECTIVES.
     */
    public static Map ELEMENT_NAMES = new HashMap();

    static {
        // This loop runs during class initialization, after DIRECTIVES has been assigned, because
        // Java runs static initializers in textual order. If this block were moved above
        // DIRECTIVES, the loop would see null and throw. If two descriptors ever shared a tag, the
        // later put would overwrite the earlier name without any error.
        for ( FefElementDescriptor element : DIRECTIVES ) {
            ELEMENT_NAMES.put(element.directive, element.elementName);
        }
    }

    /**
     * Returns the element name for a tag, matching case-insensitively by lowercasing first. For
     * example, "CORE-Radio-Set" becomes "core-radio-set" and returns "FefRadioSet", while "div" or
     * "core-table-header" returns "FefComponent". A null argument throws NullPointerException at
     * the toLowerCase call. The parameter is reassigned, so the original casing is not used after
     * this line.
     */
    public String convert(String htmlElementName) {
        htmlElementName = htmlElementName.toLowerCase();
        // Checking containsKey before get separates a missing tag from a stored value. Every value
        // put by the static block is a non-null string literal from DIRECTIVES, so a present key
        // always returns a usable name.
        if ( ELEMENT_NAMES.containsKey(htmlElementName) ) {
            return (String) ELEMENT_NAMES.get(htmlElementName);
        }
        // This is the fallback for every tag without a descriptor, including the empty string and
        // the tag in EXCLUDED_DIRECTIVES.
        return "FefComponent";
    }

    /**
     * Plain holder with public, non-final fields and no validation. Code that reads these fields
     * from DIRECTIVES gets the shared instances, so assigning to a field changes that entry for
     * every reader. ELEMENT_NAMES is a copy taken at class initialization, so later changes to
     * directive or elementName do not reach convert.
     */
    public static class FefElementDescriptor {
        public String directive;
        public String elementName;
        /**
         * Raw Class references. In every entry in DIRECTIVES, abstractClass holds the type without
         * the Impl suffix and implClass holds the type with it, for example FefTab and FefTabImpl.
         * Because the types are raw, callers must cast or check the types themselves.
         */
        public Class abstractClass;
        public Class implClass;

        /**
         * Stores the four arguments as given, in the order tag, element name, plain class, Impl
         * class. It performs no null or format checks; the abstractClazz parameter lands in the
         * abstractClass field.
         */
        public FefElementDescriptor(String directive, String elementName, Class abstractClazz, Class implClass) {
            this.directive = directive;
            this.elementName = elementName;
            this.abstractClass = abstractClazz;
            this.implClass = implClass;
        }
    }
}
