<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,org.owasp.encoder.Encode,com.normeria.testautomation.runtime.web.*" %>
<%-- One result of a functional test execution: fte.jsp?fteid=FTEID&uid=RESULTID --%>
<% String fteid = request.getParameter("fteid"); String uid = request.getParameter("uid"); %>
<html><head><title>FTE <%= Encode.forHtml(fteid) %></title></head><body>
<h1>FTE <%= Encode.forHtml(fteid) %>, result <%= Encode.forHtml(uid) %></h1>
<h2>Details</h2>
<table border="1">
<% for (Map.Entry<String, String> e : TestResultReport.getFteIdTestScriptDetails(fteid, uid).entrySet()) { %>
<tr><th><%= Encode.forHtml(e.getKey()) %></th><td><%= e.getValue() %></td></tr>
<% } %>
</table>
<h2>Results of this FTE</h2>
<pre id="data"><%= Encode.forHtml(TestResultReport.getFTETestResultDataTable(fteid)) %></pre>
<% ScreenThumbnailfte thumbnails = new ScreenThumbnailfte(request); %>
<h2>Screenshots</h2>
<% List<String> images = thumbnails.getImgList();
   if (images != null) for (String id : images) { %>
<a href="files.get?id=<%= id %>"><img src="files.get?id=<%= id %>" width="200"/></a>
<% } %>
<h2>Attachments</h2>
<ul>
<% List<String> attachments = thumbnails.getAttachList();
   if (attachments != null) for (String id : attachments) { %>
<li><a href="files.get?id=<%= id %>&amp;download">attachment <%= id %></a></li>
<% } %>
</ul>
<h2>Execution log</h2>
<pre><%= Encode.forHtml(TestResultReport.getExecutionLogFTE(uid)) %></pre>
</body></html>
