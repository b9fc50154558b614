<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,org.owasp.encoder.Encode,com.normeria.testautomation.runtime.web.*" %>
<%-- Benchmark results: benchmark.jsp?uid=RESULTID or benchmark.jsp?value=RESULTID --%>
<% String uid = request.getParameter("uid") != null ? request.getParameter("uid") : request.getParameter("value"); %>
<html><head><title>Benchmark <%= Encode.forHtml(uid) %></title></head><body>
<h1>Benchmark <%= Encode.forHtml(uid) %></h1>
<% if (uid != null) { %>
<h2>Details</h2>
<table border="1">
<% for (Map.Entry<String, String> e : TestResultReport.getTestScriptDetails(uid).entrySet()) { %>
<tr><th><%= Encode.forHtml(e.getKey()) %></th><td><%= e.getValue() %></td></tr>
<% } %>
</table>
<h2>Request log</h2>
<pre><%= Encode.forHtml(TestResultReport.getRequestLog(uid)) %></pre>
<% } %>
<h2>Benchmark results</h2>
<pre id="data"><%= Encode.forHtml(BenchmarkResults.getBenchMarkResults()) %></pre>
</body></html>
