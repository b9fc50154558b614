<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,org.owasp.encoder.Encode,com.normeria.testautomation.runtime.web.*,com.normeria.testautomation.runtime.vo.FileAttachmentVO" %>
<%-- One test result: tc.jsp?uid=RESULTID --%>
<% String uid = request.getParameter("uid"); %>
<html><head><title>Test result <%= Encode.forHtml(uid) %></title></head><body>
<h1>Test result <%= Encode.forHtml(uid) %></h1>
<h2>Details</h2>
<table border="1">
<% for (Map.Entry<String, String> e : TestResultReport.getTestScriptDetails(uid).entrySet()) { %>
<tr><th><%= Encode.forHtml(e.getKey()) %></th><td><%= e.getValue() %></td></tr>
<% } %>
</table>
<h2>Result table</h2>
<pre id="data"><%= Encode.forHtml(TestResultReport.getTestScript(uid)) %></pre>
<h2>Capabilities</h2>
<pre><%= Encode.forHtml(TestResultReport.getCapabilities(uid)) %></pre>
<h2>Screenshots</h2>
<% ScreenThumbnail thumbnails = new ScreenThumbnail(request);
   List<String> images = thumbnails.getImgList();
   if (images != null) for (String id : images) { %>
<a href="files.get?id=<%= id %>"><img src="files.get?id=<%= id %>" width="200"/></a>
<% } %>
<h2>Attachments</h2>
<ul>
<% List<FileAttachmentVO> attachments = thumbnails.getAttachList();
   if (attachments != null) for (FileAttachmentVO a : attachments) { %>
<li><a href="files.get?id=<%= a.getAttachmentid() %>&amp;download"><%= Encode.forHtml(a.getFilename()) %></a></li>
<% } %>
</ul>
<% if (TestResultReport.isRequestLog(uid)) { %>
<h2>Request log</h2>
<pre><%= Encode.forHtml(TestResultReport.getRequestLog(uid)) %></pre>
<% } %>
<h2>Execution log</h2>
<pre><%= Encode.forHtml(TestResultReport.getExecutionLog(uid)) %></pre>
</body></html>
