<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,org.owasp.encoder.Encode,com.normeria.testautomation.runtime.web.*" %>
<%-- Reports index: reports/?fteid=FTEID, reports/?buildID=&testScript=, reports/?sDate=MM/dd/yyyy&eDate=MM/dd/yyyy (test plan tree),
     reports/?relBuild=&fromDate=MM/dd/yyyy&toDate=MM/dd/yyyy (environment health chart) --%>
<% String fteid = request.getParameter("fteid");
   String buildID = request.getParameter("buildID") != null ? request.getParameter("buildID") : "";
   String testScript = request.getParameter("testScript") != null ? request.getParameter("testScript") : "";
   String sDate = request.getParameter("sDate"), eDate = request.getParameter("eDate");
   String relBuild = request.getParameter("relBuild"); %>
<html><head><title>Reports</title></head><body>
<h1>Reports</h1>
<h2>Test results</h2>
<pre id="results"><%= Encode.forHtml(fteid != null ? TestResultReport.getFTETestResultDataTable(fteid) : TestResultReport.getTestResultDataTable(buildID, testScript)) %></pre>
<h2>Test plans</h2>
<pre id="plans"><%= Encode.forHtml(sDate != null && eDate != null ? TestPlansReport.getTestPlansTreeJson(sDate, eDate) : TestPlansReport.defaultGetTestPlansTreeJson()) %></pre>
<h2>Environment health</h2>
<p>Results: <%= EnvHealthReport.getTestResultCount() %>, environments: <%= Encode.forHtml(String.valueOf(EnvHealthReport.getEnvironments())) %>,
releases: <%= Encode.forHtml(String.valueOf(EnvHealthReport.getReleases())) %></p>
<pre id="releases"><%= Encode.forHtml(EnvHealthReport.getReleaseDataTable()) %></pre>
<% if (relBuild != null) { %>
<pre id="chart"><%= Encode.forHtml(EnvHealthReport.getChartDatatable(relBuild, request.getParameter("fromDate"), request.getParameter("toDate"))) %></pre>
<% } %>
</body></html>
