/*
 * Turns a WSDL URL into generated SOAP test sources. It validates the URL, optionally copies a key
 * file, downloads the WSDL and parses it, using only the first binding. For each operation it
 * writes request and, where one exists, response XML templates, then reads each template back and
 * renders a class from its leaf elements. Finally it renders an operations class plus
 * operations-list and actions-list classes. All state is static: setSoapfilesPath must run before
 * the key and WSDL are saved, and generatePackageName must run before any template is written,
 * since both build the paths everything else uses.
 */
package com.normeria.testautomation.soap;

import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.FilePathUtils;
import com.normeria.testautomation.runtime.pagebot.parsers.PagebotParser;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;
import com.normeria.testautomation.runtime.testng.exception.soap.InvalidSoapURLException;
import com.normeria.testautomation.runtime.testng.exception.soap.SOAPParseException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.validator.routines.UrlValidator;
import org.reficio.ws.SoapBuilderException;
import org.reficio.ws.SoapContext;
import org.reficio.ws.builder.SoapBuilder;
import org.reficio.ws.builder.SoapOperation;
import org.reficio.ws.builder.core.Wsdl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WsdlBot {

	/**
	 * Package of all generated classes, for example "soap.com.example"; null until
	 * generatePackageName runs.
	 */
	public static String PACKAGE_NAME;

	public static String SOAP_FILES_PATH;

	/**
	 * Absolute output directory for the XML templates and generated classes, always ending with
	 * the platform separator so file names can be appended directly.
	 */
	public static String SOAP_GEN_OBJECT_PATH;

	/**
	 * Node names seen so far in the current template; extractSoapTemplate replaces it per template
	 * so that generateName numbers duplicates within one template only.
	 */
	private static List<String> attributeNameList = new ArrayList<>();

	/**
	 * Endpoint taken from the first service URL of the chosen binding; generateSoapOperationsClass
	 * reads its host, port, protocol and path.
	 */
	private static URL wsdlServiceUrl;

	/**
	 * Key file name and password are static and are only ever assigned, so they keep their values
	 * across later calls to start in the same JVM.
	 */
	private static String keyFileName;
	private static String keyPassword;

	/**
	 * args needs at least two elements; args[2] is read only when args[1] is a non-empty key file
	 * path, and may then be null or empty.
	 */
	public static void start(String[] args) {
		String wsdlURL = args[0];
		File file = null;
		String password = null;
		if (args[1] != null && !args[1].isEmpty()) {
			file = new File(args[1]);
			password = args[2];
		}
		generateTemplates(wsdlURL, file, password);
	}

	private static void generateTemplates(String wsdlURL, File keyFile, String password) {
		UrlValidator urlValidator = new UrlValidator();
		if (!urlValidator.isValid(wsdlURL)) {
			throw new InvalidSoapURLException(
					"The provided URL seems to be invalid. Please try again with a valid URL ");
		}
		// SOAP_FILES_PATH must exist before saveKeyFiles and saveWsdlFile, which build their
		// target paths from it.
		setSoapfilesPath();
		if (keyFile != null) {
			keyFileName = saveKeyFiles(keyFile);
		}
		// A password is recorded only together with a key file; a password without a key file is
		// ignored.
		if (keyFile != null && password!=null && !password.isEmpty()) {
			keyPassword = password;
		}

		// The SSL context is initialised with the key inside saveWsdlFile, so the WSDL download
		// and the parse below happen after it.
		saveWsdlFile(wsdlURL, keyFileName, keyPassword);
		Wsdl wsdl = null;
		try {
			wsdl = Wsdl.parse(wsdlURL);
		} catch (SoapBuilderException e) {
			throw new InvalidSoapURLException(
					"The provided URL seems to be invalid. Please try again with a valid URL ", e);
		}
		SoapContext context = SoapContext.builder().alwaysBuildHeaders(true).buildOptional(true).exampleContent(false)
				.typeComments(true).build();
		
		List<QName> bindings = wsdl.getBindings();
		
		
		// Only the first binding is used; a WSDL with no bindings makes bindings.get(0) throw
		// IndexOutOfBoundsException.
		SoapBuilder soapbuilder = wsdl.binding().localPart(bindings.get(0).getLocalPart()).find();

		try {
			// The endpoint host fixes PACKAGE_NAME and SOAP_GEN_OBJECT_PATH, which is why this
			// must precede the operation loop that writes files there.
			wsdlServiceUrl = new URL(soapbuilder.getServiceUrls().get(0));
			generatePackageName(wsdlServiceUrl.getHost());
		} catch (MalformedURLException e) {
			throw new InvalidSoapURLException("Malformed SOAP URL: ", e);
		}
		List<SoapOperation> operation = soapbuilder.getOperations();
		String request = null;
		String response = null;
		String serviceName = null;
		List<SoapOperationData> soapOperations = new ArrayList<SoapOperationData>();
		String portType = soapbuilder.getBinding().getPortType().getQName().getLocalPart();
		// For an operation named GetQuote this writes GetQuoteSoapRequest.xml and, when there is
		// output, GetQuoteSoapResponse.xml, each followed by a class of the same name.
		for (int i = 0; i < operation.size(); i++) {
			request = soapbuilder.buildInputMessage(operation.get(i), context);
			response = soapbuilder.buildOutputMessage(operation.get(i), context);
			serviceName = operation.get(i).getOperationName();

			String requestTemplateName = serviceName + "SoapRequest";
			templateWriter(requestTemplateName, request);
			getTemplateFiles(requestTemplateName, "request");

			SoapOperationData soapOperationData = new SoapOperationData();
			soapOperationData.setOperationName(serviceName);
			soapOperationData.setOperationRequestName(requestTemplateName);
			soapOperationData.setRequestTemplateName(requestTemplateName + ".xml");
			soapOperationData.setActionName(operation.get(i).getSoapAction());
			// With no output message no response template or class is made, and the operation is
			// tied to the generic KryptonSOAPResponse name instead.
			if (response != null) {
				String responseTemplateName = serviceName + "SoapResponse";
				templateWriter(responseTemplateName, response);
				getTemplateFiles(responseTemplateName, "response");
				soapOperationData.setOperationResponseName(responseTemplateName);
				soapOperationData.setResponseTemplateName(responseTemplateName + ".xml");
				// Gives strings like "soap.com.example.GetQuoteSoapResponse.class", built from the
				// package and template name.
				soapOperationData.setResponseClassName(PACKAGE_NAME + "." + responseTemplateName + ".class");
			} else {
				soapOperationData.setOperationResponseName("KryptonSOAPResponse");
			}
			soapOperations.add(soapOperationData);
		}
		generateSoapOperationsClass(soapOperations, wsdlURL, portType);
	}

	/**
	 * Creates the output directory if needed and overwrites any existing file; String.getBytes()
	 * encodes with the platform default charset.
	 */
	private static void templateWriter(String serviceName, String requestOrResponse) {
		String outputpath = SOAP_GEN_OBJECT_PATH + serviceName + ".xml";
		Path path = FilePathUtils.pathOf(outputpath);
		try {
			File files = new File(SOAP_GEN_OBJECT_PATH);
			if (!files.exists()) {
				files.mkdirs();
			}
			Files.write(path, requestOrResponse.getBytes());
		} catch (IOException e) {
			throw new KryptonException(e);
		}
	}

	/**
	 * Re-reads the file templateWriter just wrote, so it must be called after templateWriter for
	 * the same name.
	 */
	private static void getTemplateFiles(String serviceName, String type) {
		File dir = new File(SOAP_GEN_OBJECT_PATH + serviceName + ".xml");
		extractSoapTemplate(serviceName, dir, type);
	}

	private static void extractSoapTemplate(String serviceName, File file, String type) {
		attributeNameList = new ArrayList<>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities from the parsed template
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			Document doc = factory.newDocumentBuilder().parse(file);
			XPathFactory xFactory = XPathFactory.newInstance();
			XPath xPath = xFactory.newXPath();

			// Selects every element with no child elements, so empty elements count as leaves too.
			Object result = xPath.compile("//*[count(./*) = 0]").evaluate(doc, XPathConstants.NODESET);
			NodeList nodes = (NodeList) result;
			List<SoapRequestData> datalist = new ArrayList<SoapRequestData>();
			for (int index = 0; index < nodes.getLength(); index++) {
				Node node = nodes.item(index);
				// Skips leaves whose name contains "header" in any case, such as an empty
				// soapenv:Header.
				if (!node.getNodeName().toLowerCase().contains("header")) {
					SoapRequestData soapRequestData = new SoapRequestData();
					soapRequestData.setAttributeName(generateName(node));
					soapRequestData.setXpath(generateXpath(node));
					if (type.equals("request")) {
						soapRequestData.setDataType("Object");
					} else if (type.equals("response")) {
						soapRequestData.setDataType("SoapElement");
					}
					datalist.add(soapRequestData);
					System.out.println("---------------------------------");
				}
			}
			SoapElementObject soapElementObject = new SoapElementObject();
			soapElementObject.setSoapRequestData(datalist);
			soapElementObject.setClassName(serviceName);
			soapElementObject.setPackageName(PACKAGE_NAME);
			SOAPTemplateGen templateGen = new SOAPTemplateGen();
			// Only "request" and "response" render a class; any other type string parses the file
			// but generates nothing.
			if (type.equals("request")) {
				soapElementObject.setImplementBy("SoapRequest");
				templateGen.generateSoapRequestObject(soapElementObject, "soap_datadriven_service_template.vm");
			} else if (type.equals("response")) {
				soapElementObject.setExtendsBy("KryptonSOAPResponse");
				soapElementObject.setImplementBy("SoapResponse");
				templateGen.generateSoapRequestObject(soapElementObject, "soap_datadriven_soapresponse_template.vm");
			}
		} catch (SAXException | ParserConfigurationException | XPathExpressionException e) {
			throw new SOAPParseException("SOAP parse Exception: ", e);
		} catch (IOException e) {
			throw new KryptonException(e);
		}
	}

	/**
	 * Builds an absolute path from the root element down, dropping namespace prefixes and adding a
	 * position only when it exceeds 1. For the second ns:a under
	 * soapenv:Envelope/soapenv:Body/ns:Req this gives /Envelope/Body/Req/a[2]. The document node
	 * itself is left out because its parent is null.
	 */
	private static String generateXpath(Node node) {
		String out = "";
		for (Node currentNode = node; currentNode.getParentNode() != null; currentNode = currentNode.getParentNode()) {
			int index = getPreviousSiblingIndex(currentNode) + 1;
			String strIndex = "";
			if (index > 1) {
				strIndex = "[" + index + "]";
			}
			if (currentNode.getNodeName().contains(":")) {
				out = "/" + currentNode.getNodeName().split(":")[1] + strIndex + out;
			} else {
				out = "/" + currentNode.getNodeName() + strIndex + out;
			}
		}
		System.out.println(out);
		return out;
	}

	/**
	 * Counts earlier siblings with exactly the same name, prefix included; text and comment nodes
	 * have names like "#text", so they never match an element.
	 */
	private static int getPreviousSiblingIndex(Node node) {
		int index = 0;
		for (Node currentNode = node.getPreviousSibling(); currentNode != null; currentNode = currentNode
				.getPreviousSibling()) {
			if (currentNode.getNodeName().equals(node.getNodeName())) {
				index++;
			}
		}
		return index;
	}

	/**
	 * The name is added before counting, so the first occurrence has frequency 1 and no suffix,
	 * and the second ns:item becomes item_2. The prefix is dropped, and a local name listed in
	 * PagebotParser.JAVA_KEYWORDS gets "Element" appended.
	 */
	private static String generateName(Node node) {
		System.out.println(node.getNodeName() + " node name");
		String nodeName = node.getNodeName();
		attributeNameList.add(nodeName);
		int previousOccurence = Collections.frequency(attributeNameList, nodeName);
		System.out.println(previousOccurence);
		if (nodeName.contains(":")) {
			if (Arrays.asList(PagebotParser.JAVA_KEYWORDS).contains(nodeName.split(":")[1])) {
				nodeName = nodeName.split(":")[1] + "Element";
			} else {
				nodeName = nodeName.split(":")[1];
			}
		} else {
			if (Arrays.asList(PagebotParser.JAVA_KEYWORDS).contains(nodeName)) {
				nodeName = nodeName + "Element";
			}
		}
		if (previousOccurence > 1) {
			return nodeName + "_" + previousOccurence;
		}
		return nodeName;
	}

	/**
	 * The local file name runs from after the last "/" up to "?" if present, else up to a "."
	 * after that slash, else to the end. So ".../svc/Quote.asmx?wsdl" is saved as Quote.asmx.wsdl
	 * and ".../svc/quote.wsdl" as quote.wsdl.
	 */
	private static void saveWsdlFile(String wsdlPath, String fileName, String password) {
		try {
			// Receives the stored key file name and password, both null when no key file was
			// supplied.
			SOAPCertificateManager.initSslContext(fileName, password);

			String wsdlFileName = wsdlPath.substring(wsdlPath.lastIndexOf("/") + 1,
					wsdlPath.lastIndexOf("?") != -1 ? wsdlPath.lastIndexOf("?")
							: wsdlPath.lastIndexOf(".") > wsdlPath.lastIndexOf("/") ? wsdlPath.lastIndexOf(".")
									: wsdlPath.length());

			URL wsdlURL = new URL(wsdlPath);

			String path = SOAP_FILES_PATH + wsdlFileName + ".wsdl";

			FileUtils.copyURLToFile(wsdlURL, new File(path));
		} catch (MalformedURLException e) {
			throw new InvalidSoapURLException("Malformed SOAP URL: ", e);

		} catch (IOException e) {
			throw new KryptonException(e);
		}
	}

	/**
	 * Copies the key into SOAP_FILES_PATH and returns only its bare name, not the full path.
	 */
	private static String saveKeyFiles(File file) {
		try {
			String path = SOAP_FILES_PATH + file.getName();
			FileUtils.copyFile(file, new File(path));
			return file.getName();
		} catch (IOException e) {
			throw new KryptonException(e);
		}
	}

	/**
	 * Renders <portType>Operations from the collected operations and endpoint parts. URL.getPort()
	 * yields -1 when the service URL has no explicit port. The key name and password are set only
	 * when non-empty.
	 */
	private static void generateSoapOperationsClass(List<SoapOperationData> opdata, String wsdlUrl, String portType) {
		SoapElementObject soapElementObject = new SoapElementObject();
		soapElementObject.setSoapOperationData(opdata);
		soapElementObject.setSoapUrl(wsdlServiceUrl.toString());
		soapElementObject.setHost(wsdlServiceUrl.getHost());
		soapElementObject.setPort(wsdlServiceUrl.getPort());
		soapElementObject.setProtocol(wsdlServiceUrl.getProtocol());
		soapElementObject.setPathOfFile(wsdlServiceUrl.getPath());
		soapElementObject.setPackageName(PACKAGE_NAME);
		soapElementObject.setImplementBy("SoapOperations");
		if (keyFileName != null && !keyFileName.isEmpty()) {
			soapElementObject.setKeyFileName(keyFileName);
		}
		if (keyPassword != null && !keyPassword.isEmpty()) {
			soapElementObject.setKeyPassword(keyPassword);
		}

		soapElementObject.setClassName(portType + "Operations");
		soapElementObject.setFullWsdlPath(wsdlUrl);
		SOAPTemplateGen templateGen = new SOAPTemplateGen();
		templateGen.generateSoapRequestObject(soapElementObject, "soap_datadriven_operation_template.vm");
		generateAcionListAndOperationList(soapElementObject, portType);
	}

	/**
	 * The same object is rendered twice with the same template; the operationsList flag, class
	 * name and interface are overwritten between renders, so the order of these setter calls
	 * matters.
	 */
	private static void generateAcionListAndOperationList(SoapElementObject soapElementObject, String portType) {
		SOAPTemplateGen templateGen = new SOAPTemplateGen();
		soapElementObject.setOperationsList(true);
		soapElementObject.setImplementBy("Operations");
		soapElementObject.setClassName(portType + "OperationsList");
		templateGen.generateSoapRequestObject(soapElementObject, "soap_datadriven_actions_operations_list_template.vm");
		soapElementObject.setOperationsList(false);
		soapElementObject.setClassName(portType + "ActionsList");
		soapElementObject.setImplementBy("SoapServiceActions");
		templateGen.generateSoapRequestObject(soapElementObject, "soap_datadriven_actions_operations_list_template.vm");
	}

	public static void generatePackageName(String baseUrl) {
		String baseWithoutwww = baseUrl.startsWith("www.") ? baseUrl.substring(4) : baseUrl;
		String[] packageNameArray = baseWithoutwww.split("\\.");
		StringBuilder sb = new StringBuilder();
		for (int i = packageNameArray.length - 1; 0 <= i; i--) {
			String packageNameComponent = packageNameArray[i].replace("-", "");
			if (!packageNameComponent.isEmpty() && Character.isDigit(packageNameComponent.charAt(0)))
				packageNameComponent = "_" + packageNameComponent;
			if (i == 0)
				sb.append(packageNameComponent);
			else
				sb.append(packageNameComponent + ".");
		}
		PACKAGE_NAME = "soap." + sb.toString();
		FileSystem fileSystem = FileSystems.getDefault();
		SOAP_GEN_OBJECT_PATH = Toolbox.getHomeDirectoryPath().resolve("src").resolve(PACKAGE_NAME.replace(".", fileSystem.getSeparator())).toFile().getAbsolutePath() + fileSystem.getSeparator();
	}

	/**
	 * Resolves <home>/src/soap_files through its canonical form and appends the separator so file
	 * names can be concatenated.
	 */
	public static void setSoapfilesPath() {
		FileSystem fileSystem = FileSystems.getDefault();
		SOAP_FILES_PATH = FilePathUtils.newFileFromCanonicalPath(FilePathUtils.pathOf(Toolbox.getHomeDirectoryPath(), "src", "soap_files")).getAbsolutePath() + fileSystem.getSeparator();
	}
}
