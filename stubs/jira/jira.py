#!/usr/bin/python3
# Stand-in for a JIRA server's REST API (version 2): the issue search that jira-client makes, over issues read from a file.
#
# Paths may name the API version as 2 or latest.
# Usage: jira.py <port, 0 = any free one> <issues.json> <user:password>
# issues.json is a JSON list of issues as JIRA returns them ({"key": "PRJ-1", "fields": {"summary": ..., ...}}); an
# issue belongs to the project its key starts with. Requests must carry the user's Basic credentials. Searches take
# the JQL "project = KEY" and page with startAt/maxResults; "fields" limits the fields returned (*all, *navigable or
# a comma list). Prints the port it listens on.
import base64, json, re, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

PORT, ISSUES_FILE, CREDENTIALS = int(sys.argv[1]), sys.argv[2], sys.argv[3]
ISSUES = json.load(open(ISSUES_FILE))


def fields_of(issue, wanted):
    if wanted in ("*all", "*navigable", ""):
        return issue["fields"]
    names = wanted.split(",")
    return {k: v for k, v in issue["fields"].items() if k in names}


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        expected = "Basic " + base64.b64encode(CREDENTIALS.encode()).decode()
        if self.headers.get("Authorization") != expected:
            return self.answer(401, {"errorMessages": ["You are not authenticated."], "errors": {}})
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        path = re.sub("/+", "/", url.path).replace("/api/latest/", "/api/2/")
        if path != "/rest/api/2/search":
            return self.answer(404, {"errorMessages": ["No resource at " + url.path], "errors": {}})
        match = re.fullmatch(r"\s*project\s*=\s*\"?([A-Za-z][A-Za-z0-9_]*)\"?\s*", query.get("jql", ""))
        if not match:
            return self.answer(400, {"errorMessages": ["Unsupported JQL: " + query.get("jql", "")], "errors": {}})
        found = [i for i in ISSUES if i["key"].split("-")[0] == match.group(1)]
        start, size = int(query.get("startAt", 0)), int(query.get("maxResults", 50))
        base = "http://%s:%d/rest/api/2/issue/" % self.server.server_address
        page = [{"expand": "", "id": str(10000 + ISSUES.index(i)), "self": base + i["key"], "key": i["key"],
                 "fields": fields_of(i, query.get("fields", "*navigable"))} for i in found[start:start + size]]
        self.answer(200, {"expand": "schema,names", "startAt": start, "maxResults": size, "total": len(found), "issues": page})

    def log_message(self, fmt, *args):
        sys.stderr.write("%s\n" % (fmt % args))


server = HTTPServer(("127.0.0.1", PORT), Handler)
print(server.server_address[1], flush=True)
server.serve_forever()
