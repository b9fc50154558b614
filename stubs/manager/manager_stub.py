# Stands in for the manager's REST API: answers the runtime's permission calls (POST /management/api/user/haspermission).
"""Usage: python3 manager_stub.py PORT RULES_FILE

RULES_FILE holds one rule a line, "allow|deny USER BOTYPE ACTION"; "*" matches anything, BOTYPE may be the
simple or the full class name, lines starting with # are ignored. The first matching rule decides; no match
denies. Each request body is the runtime's PersonaRequestDTO ({"user":..,"boType":..,"action":..}); the answer
is a PermissionDTO ({"hasPermission":true|false}). Listens on 127.0.0.1 only.
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

PATH = "/management/api/user/haspermission"


def load_rules(path):
    rules = []
    with open(path) as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith("#"):
                verdict, user, bo_type, action = line.split()
                rules.append((verdict == "allow", user, bo_type, action.upper()))
    return rules


def matches(pattern, value):
    return pattern == "*" or pattern == value


def decide(rules, user, bo_type, action):
    simple = bo_type.rsplit(".", 1)[-1]
    for allow, u, b, a in rules:
        if matches(u, user) and (matches(b, bo_type) or b == simple) and matches(a, action):
            return allow
    return False


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        if self.path != PATH:
            self.send_error(404)
            return
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        allowed = decide(self.server.rules, body.get("user"), body.get("boType", ""), str(body.get("action", "")).upper())
        print("%s %s %s -> %s" % (body.get("user"), body.get("boType"), body.get("action"), "allow" if allowed else "deny"), flush=True)
        out = json.dumps({"hasPermission": allowed}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    server.rules = load_rules(sys.argv[2])
    server.serve_forever()
