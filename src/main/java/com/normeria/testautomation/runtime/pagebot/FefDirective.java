package com.normeria.testautomation.runtime.pagebot;

import com.normeria.krypton.elements.fef.helper.FefElementNameMapper;

import java.util.List;

public class FefDirective {

	/**
	 * directive, mapped to the core element name when generating java code
	 */
	String directive;

	/**
	 * directive/element name
	 */
	String name;
	
	/**
	 * the list of element kinds
	 */
	List<String> kinds;
	
	/**
	 * list of elemental action to perform on this element
	 */
	List<FefAction> actions;
	
	// children (directives and actions)
	
	/**
	 * list of fields reference by this container
	 */
	List<FefDirective> children;

	// formatted attribute values, ready to be used to generate java code
	
	/**
	 * name used for the generated field and class
	 */
	String cleanedName;
	
	String selector;
	
	// cleaned selector to be used in the @Selector annotation
	String cleanedSelector;
	
	// set if the directive is explicitly associated with a component class
	String fefAppName;
	String fefAppClass;
	String fefAppPackage;

	// cleaned actionSelector to be used in the @Action annotation
	String actionSelector;
	
	// raw lines that replace the generated opening / closing lines
	List<String> precursorContent;
	List<String> postcursorContent;
	
	// flags	
	
	boolean page;
	boolean action;
	
	String templateName;
	
	/**
	 * Both accessor forms return the same flag.
	 */
	public boolean isPage() { return page; }
	public boolean getPage() { return page; }
	public void setPage(boolean page) { this.page = page; }
	public boolean isAction() { return action; }
	public boolean getAction() { return action; }
	public void setAction(boolean action) { this.action = action; }

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getKinds() {
		return kinds;
	}

	public void setKinds(List<String> kinds) {
		this.kinds = kinds;
	}

	public List<FefAction> getActions() {
		return actions;
	}

	public void setActions(List<FefAction> actions) {
		this.actions = actions;
	}

	public String getDirective() {
		return directive;
	}

	public void setDirective(String directive) {
		this.directive = directive;
	}

	public List<FefDirective> getChildren() {
		return children;
	}

	public void setChildren(List<FefDirective> children) {
		this.children = children;
	}

	public String getSelector() {
		return selector;
	}

	public void setSelector(String selector) {
		this.selector = selector;
	}

	public String getCleanedName() {
		return cleanedName;
	}

	public void setCleanedName(String cleanedName) {
		this.cleanedName = cleanedName;
	}

	public String getCleanedSelector() {
		return cleanedSelector;
	}

	public void setCleanedSelector(String cleanedSelector) {
		this.cleanedSelector = cleanedSelector;
	}

	public String getFefAppName() {
		return fefAppName;
	}

	public void setFefAppName(String fefAppName) {
		this.fefAppName = fefAppName;
	}

	public String getFefAppClass() {
		return fefAppClass;
	}

	public void setFefAppClass(String fefAppClass) {
		this.fefAppClass = fefAppClass;
	}

	public String getFefAppPackage() {
		return fefAppPackage;
	}

	public void setFefAppPackage(String fefAppPackage) {
		this.fefAppPackage = fefAppPackage;
	}

	public String getActionSelector() {
		return actionSelector;
	}

	public void setActionSelector(String actionSelector) {
		this.actionSelector = actionSelector;
	}
	

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
	
	/**
	 * A null child list counts as zero children.
	 */
	public int getChildCount() {
		if(children!=null) {
			return children.size();
		} else {
			return 0;
		}		
	}

	public List<String> getPrecursorContent() {
		return precursorContent;
	}

	public void setPrecursorContent(List<String> precursorContent) {
		this.precursorContent = precursorContent;
	}

	public List<String> getPostcursorContent() {
		return postcursorContent;
	}

	public void setPostcursorContent(List<String> postcursorContent) {
		this.postcursorContent = postcursorContent;
	}

	// generate java code for this directive and its children
	public String getJavaDirective(FefApplication fefApp,String indent) {
		// The "_" prefix gains one more "_" per nesting level. Top classes are "_X", their
		// children "__Y", and so on, so a nested class never shares its enclosing class's simple
		// name, which Java forbids.
		return getJavaDirective(fefApp, indent, "_");
	}
	
	private String getJavaDirective(FefApplication fefApp,String indent,String classPrefix) {
		StringBuffer content=new StringBuffer();
		boolean needsCloseBrance = false;
		// Precursor rows replace the whole generated opening: the annotations, the field and the
		// class line. They are written as given, with no indent.
		if(precursorContent!=null) {	
			for(String row: precursorContent) {
				content.append(row+System.lineSeparator());
			}
		} else {
		
			String coreDirectiveName;
			if(directive != null) {
				coreDirectiveName = new FefElementNameMapper().convert(directive);
			} else {
				coreDirectiveName = null;
			}
					
			// output elemental directive or action with selector
			if(! isPage()) {
				// Any non-page directive gets a @ParentApp/@Selector line; an action also gets
				// @Action and is declared as FefAction whatever its directive.
				String attrs = "@ParentApp(" + fefApp.getClassName().toUpperCase() + ")" + " @Selector(" + cleanedSelector + ")";
				if(isAction()) {
					coreDirectiveName = "FefAction";
					attrs = attrs + " @Action(\"" + actionSelector + "\")";
				}
				appendLine(content, indent, attrs);				
			}
			
			if(fefAppClass!=null) {			
				appendLine(content, indent, "@FefAppClass(" + fefAppPackage + "." + fefAppClass + ".class)");
				appendLine(content, indent, "public " + coreDirectiveName + "<" + fefAppPackage + "." + fefAppClass + "> " + cleanedName + ";");				
			} else {
				// A nested class is generated only for pages or for directives with children or
				// actions. Otherwise a plain field of the core element type is written. E.g.
				// "public _Save Save;" followed by "public static class _Save extends <core>Impl
				// {".
				if(getChildCount() > 0 || (actions!=null && actions.size()>0) || isPage()) {
					// if there are any children or actions or is page itself
					appendLine(content, indent, "public " + classPrefix + cleanedName + " " + cleanedName+";");
					if(isPage()) {
						appendLine(content, indent, "public static class " + classPrefix + cleanedName
								+ " extends FefAppPage {");
					} else {
						appendLine(content, indent, "public static class " + classPrefix + cleanedName
								+ " extends " + coreDirectiveName + "Impl {");
					}
					// Only this branch opens a brace; when precursor rows open one, postcursor
					// rows must close it.
					needsCloseBrance = true;
				} else {
					// no children, no actions and not a page
					appendLine(content, indent, "public " + coreDirectiveName + " " + cleanedName+";");	
				}
			}
		}

		// Children are written even when precursor content is used. They are indented one tab
		// deeper and separated by one blank line.
		if(children!=null) {
			boolean first=true;
			for(FefDirective directive: children) {
				if(first) {
					first=false;
				} else {
					content.append(System.lineSeparator());
				}
				content.append(directive.getJavaDirective(fefApp,indent+"\t",classPrefix+"_"));
			}
		}

		// Postcursor rows replace the generated closing brace.
		if(postcursorContent!=null) {	
			for(String row: postcursorContent) {
				content.append(row+System.lineSeparator());
			}
		} else {
			if(needsCloseBrance) {
				appendLine(content, indent, "}");
			}
		}
		
		return content.toString();
	}
	
	private void appendLine(StringBuffer content,String indent, String line) {
		content.append(indent+line+System.lineSeparator());
	}	
	
}
