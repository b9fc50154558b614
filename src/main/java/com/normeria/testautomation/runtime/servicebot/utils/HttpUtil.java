/*
 * Turns a recorded HTTP request into a ServiceBotCall by splitting its URL against the
 * white-listed base URLs from PageBotConfig. The matching base becomes the base URL and the rest
 * of the decoded path becomes the relative URL. Body, headers, form fields and query pairs become
 * typed parameters. The constructor loads the config once and fails if there is no white-list or
 * if any entry is not both a valid URL and a valid URI, so every later lookup works on that
 * checked array. Base matching is plain substring containment, tried in configured order; the
 * other methods check content types and build identifier and file names.
 */
package com.normeria.testautomation.runtime.servicebot.utils;

import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.pagebot.PageBotConfig;
import com.normeria.testautomation.runtime.pagebot.PageBotConfigHelper;
import com.normeria.testautomation.runtime.servicebot.ServiceBotCall;
import com.normeria.testautomation.runtime.servicebot.ServiceBotCallVO;
import com.normeria.testautomation.runtime.servicebot.ServiceBotParameter;
import com.normeria.testautomation.runtime.servicebot.ServiceBotParameterType;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class HttpUtil {
    /**
     * Kept in configured order, which decides the winner when a URL contains more than one base.
     */
    private final String [] baseURLs;
    private final PageBotConfig config;
    /**
     * Content types accepted by isWhiteListedType when the config gives no white-listed types.
     */
    private final List<String> defaultWhiteList;
    /**
     * Every character that is not an ASCII letter or digit acts as a word break in
     * makeVariableName.
     */
    private static final String REGEX_FOR_REPLACE_SPECIAL_CHARS="[^a-zA-Z0-9]";
    private static final String QUERY_PATTERN = "\\?(.*)";

    public HttpUtil() throws Exception{
        config = PageBotConfigHelper.getConfig();
        if(config != null && config.getWhiteListedUrls()!=null){
            List<String> whiteListedUrls = config.getWhiteListedUrls();
            for(String url : whiteListedUrls){
                try{
                    URL u = new URL(url);
                    // A string can pass the URL constructor yet fail URI syntax, so both are
                    // checked; the first bad entry is logged and rethrown, aborting construction.
                    u.toURI();
                }catch(URISyntaxException | MalformedURLException notValidUrlException){
                    System.out.println("[HttpUtil] Invalid URL provided :"+notValidUrlException);
                    Alarm.info("[HttpUtil] Invalid URL provided :"+notValidUrlException);
                    throw notValidUrlException;
                }
            }
            String [] whiteListedUrlArray = new String[whiteListedUrls.size()];
            this.baseURLs = whiteListedUrls.toArray(whiteListedUrlArray);
            this.defaultWhiteList =Arrays.asList("application/json","application/xml");
        }else{
            throw new Exception("[HttpUtil] No white listed base URL found!");
        }
    }

    /**
     * Fills the call in a fixed order: base URL, body, headers, form fields, then query parameters
     * and relative path. A URL that cannot be decoded or parsed as a URI is only reported, and the
     * returned call keeps what was set before the failure.
     */
    private ServiceBotCall extractParameters(ServiceBotCallVO callVO){
        ServiceBotCall call = new ServiceBotCall();
        // Null when no white-listed base occurs in the URL; the relative path then keeps
        // everything before the query.
        String baseURL = getCurrentBaseUrl(callVO.getUrl());
        call.setBaseURL(baseURL);

        if(callVO.getRequestBody()!= null && callVO.getRequestBody().getRaw() != null){
            ServiceBotParameter parameter = new ServiceBotParameter();
            parameter.setType(ServiceBotParameterType.BODY_PARAM);
            parameter.setValue((callVO.getRequestBody().getRaw()));
            parameter.setContext(true);
            call.setBody(parameter);
        }

        if(callVO.getRequestHeader() != null){
            callVO.getRequestHeader().entrySet().stream().forEach(header ->{
                // User-Agent is dropped whatever its case; every other header is kept.
                if(!"User-Agent".equalsIgnoreCase(header.getKey())){
                    ServiceBotParameter headerParameter = new ServiceBotParameter();
                    headerParameter.setType(ServiceBotParameterType.HEADER_PRAM);
                    headerParameter.setParameterName(header.getKey());
                    headerParameter.setCamelizedParameterName(makeVariableName(header.getKey()));
                    // Commas are escaped with a backslash, so a value a,b is stored as a\,b.
                    headerParameter.setValue(header.getValue().replaceAll(",","\\\\,"));
                    call.getHeaders().add(headerParameter);
                }
            });
        }
        if(callVO.getRequestBody() != null && callVO.getRequestBody().getFormData() != null){
            callVO.getRequestBody().getFormData().entrySet().stream().forEach(formData->{
                ServiceBotParameter formParameter = new ServiceBotParameter();
                formParameter.setType(ServiceBotParameterType.FORM_PARAM);
                formParameter.setParameterName(formData.getKey());
                formParameter.setCamelizedParameterName(makeVariableName(formData.getKey()));
                // Only the first value of each form field is kept.
                formParameter.setValue(formData.getValue()[0].replaceAll(",","\\\\,"));
                call.getFormParameters().add(formParameter);
            });
        }
        try {
            String encodedURL = callVO.getUrl();
            // The query is parsed from the encoded URL, and the parser decodes the query names and
            // values below. The decoded URL is used for the path.
            String pathURL = URLDecoder.decode(encodedURL, StandardCharsets.UTF_8.name());
            // Pairs are read from the raw query and then decoded, so an encoded ampersand or
            // equals sign inside a value stays part of that value.
            List<NameValuePair>  queries = URLEncodedUtils.parse(new URI(encodedURL), StandardCharsets.UTF_8);
            queries.stream().forEach( query ->{
                if(query.getName() != null){
                    // Names match case-insensitively, and a repeated name merges into one
                    // parameter with the newest value first: for ?id=1&id=2&id=3 the stored value
                    // goes 1, then 2\,1, then 3\,2\,1. Splitting on the escaped comma first keeps
                    // the earlier values apart.
                    ServiceBotParameter queryParameter = call.getQueryParameters().stream().filter(param -> query.getName().equalsIgnoreCase(param.getParameterName())).findAny().orElse(null);
                    if(queryParameter!=null){
                        String [] values = queryParameter.getValue().split("\\\\,");
                        List<String> queryValues = new ArrayList<>();
                        queryValues.add(query.getValue());
                        queryValues.addAll(Arrays.asList(values));
                        String queryValue = StringUtils.join(queryValues, ",");
                        queryParameter.setValue(queryValue.replaceAll(",","\\\\,"));
                    }else{
                        queryParameter = new ServiceBotParameter();
                        queryParameter.setType(ServiceBotParameterType.QUERY_PARAM);
                        queryParameter.setParameterName(query.getName());
                        queryParameter.setCamelizedParameterName(makeVariableName(query.getName()));
                        // A name with no value is stored with an empty value.
                        queryParameter.setValue(StringUtils.defaultString(query.getValue()).replaceAll(",","\\\\,"));
                        call.getQueryParameters().add(queryParameter);
                    }
                }
            });
            String queryParams = null;

            Pattern pattern = Pattern.compile(QUERY_PATTERN);
            Matcher matcher = pattern.matcher(pathURL);
            // The query, question mark included, is cut from the decoded URL, so a base followed
            // by /v1/users?id=1 leaves /v1/users once the base is removed below.
            if(matcher.find()){
                queryParams = matcher.group(0);
                pathURL = pathURL.replace(queryParams,"");
            }
            // Literal text replacement; with no matching base the path still holds scheme and
            // host.
            if(baseURL != null){
                pathURL = pathURL.replace(baseURL,"");
            }
            // A URL that is only the base leaves the relative URL unset.
            if(StringUtils.isNotBlank(pathURL)){
                call.setRelativeURL(pathURL);
            }
        }catch(UnsupportedEncodingException encodingException){
            Alarm.error("[HttpUtil] Exception while decoding URL :",encodingException);
        }catch(URISyntaxException uriSyntaxtException){
            Alarm.error("[HttpUtil] Exception in URL syntaxt:",uriSyntaxtException);
        }
        return call;
    }

    /**
     * Null when more than one base is configured, since no single base applies; callers then need
     * getBaseURLs.
     */
    public String getBaseUrl(){
        if(baseURLs.length>1){
            return null;
        }
        return baseURLs[0];
    }

    /**
     * Reverses each base host into package order, so host a.b.c gives c.b.a; a base that fails URI
     * parsing leaves null in its slot.
     */
    public String[] getBasePackages(){
        String [] basePackages = new String[baseURLs.length];
        for(int i=0; i< baseURLs.length; i++){
            try {
                String host = new URI(baseURLs[i]).getHost();
                List<String> list = Arrays.asList(host.split("\\."));
                Collections.reverse(list);
                basePackages[i] = String.join(".",list);
            } catch (URISyntaxException uriSyntaxException) {
                Alarm.warn("[HttpUtil] Syntax error in URI : " + uriSyntaxException);
                System.out.println("[HttpUtil] Syntax error in URI : " + uriSyntaxException);
            }
        }
        return basePackages;
    }

    public ServiceBotCall getCallFromVO(ServiceBotCallVO callVO){
        return extractParameters(callVO);
    }

    /**
     * Joins dataName, operation id and parameter name with first letters upper-cased, plus an
     * optional _frequency suffix: data, getUser, body and frequency 2 give dataGetUserBody_2.json.
     * Operation id and parameter name must be non-empty for substring(0,1).
     */
    public static String getJsonFileName(ServiceBotParameter param, ServiceBotCall call, String dataName){
        return dataName + call.getOperationId().substring(0,1).toUpperCase() + call.getOperationId().substring(1) + param.getParameterName().substring(0,1).toUpperCase()
                + param.getParameterName().substring(1)+(call.getOperationFrequency() == null ? "":"_"+call.getOperationFrequency())+".json";
    }

    public boolean validateUrl(String url){
        boolean valid = false;
        if(getCurrentBaseUrl(url) != null){
            valid = true;
        }
        return valid;
    }

    /**
     * First base in configured order that occurs anywhere in the URL, or null for a null URL or no
     * match.
     */
    private String getCurrentBaseUrl(String url){
        String baseURL = null;
        for(String base : baseURLs){
            if(url != null && url.contains(base)){
                baseURL = base;
                break;
            }
        }
        return baseURL;
    }

    /**
     * A configured type list replaces the defaults rather than adding to them; matching ignores
     * case and type must not be null.
     */
    public boolean isWhiteListedType(String type){
        boolean isWhiteListed = false;
        if(config != null){
            List<String> whiteListedTypes = config.getWhiteListedTypes();
            if(whiteListedTypes != null) {
                isWhiteListed = whiteListedTypes.stream().anyMatch(whiteListType -> type.equalsIgnoreCase(whiteListType));
            }else{
                isWhiteListed = defaultWhiteList.stream().anyMatch(whiteListType -> type.equalsIgnoreCase(whiteListType));
            }
        }else{
            isWhiteListed = defaultWhiteList.stream().anyMatch(whiteListType -> type.equalsIgnoreCase(whiteListType));
        }
        return isWhiteListed;
    }

    /**
     * Without a configured deny list nothing counts as black-listed.
     */
    public boolean isBlackListedType(String type){
        boolean isBlackListed = false;
        if(config != null){
            List<String> blackListedTypes = config.getBlackListedTypes();
            isBlackListed =  blackListedTypes!=null? blackListedTypes.stream().anyMatch(blackListedType -> type.equalsIgnoreCase(blackListedType)):false;
        }
        return isBlackListed;
    }

    public PageBotConfig getConfig(){
        return config;
    }

    /**
     * Keeps the first piece as is and capitalizes the rest: content-type gives contentType and
     * X-Request-Id gives XRequestId. Empty pieces from repeated separators add nothing; null input
     * gives an empty string.
     */
    public static String makeVariableName(String input){
        if(input != null){
            List<String> nameList = Arrays.asList(input.split(REGEX_FOR_REPLACE_SPECIAL_CHARS));
            StringBuffer name = null;
            for(String part : nameList){
                if(name == null){
                    name = new StringBuffer(part);
                }else{
                    name.append(StringUtils.capitalize(part));
                }
            }
            return name.toString();
        }
        return "";
    }

    /**
     * Case-insensitive lookup by parameter name; returns one match, or null when none match.
     */
    public static ServiceBotParameter filterParameterByName(List<ServiceBotParameter> parameterList,String name){
        return parameterList.stream().filter(header ->name.equalsIgnoreCase(header.getParameterName())).findAny().orElse(null);
    }

    /**
     * @return the white-listed base URLs
     */
    public String [] getBaseURLs() {
        // Returns the field array itself, so changes made by a caller affect this instance's base
        // lookups.
        return baseURLs;
    }


}
