# Stand-in for the app's listings web service (the real one cannot be reached here).
# Used by the tests and the start command. Standard library only.
#
#   /usr/bin/python3 stubs/service/server.py PORT     (PORT 0 = any free port)
#
# Binds 127.0.0.1:PORT, prints the port actually bound as the first line on stdout, then serves
# until killed. Every answer is derived from data.json (read once at start); images come from img/.
import json
import mimetypes
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
IMG_DIR = os.path.join(HERE, "img")
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)


def load_main(form):
    return {"price": DATA["price"], "city": DATA["city"], "data": DATA["posts"]}


def curr(form):
    return {"p": DATA["rate"]}


def bookmark(form):
    ids = {i.strip() for i in form.get("books", "").split(",") if i.strip()}
    posts = [p for p in DATA["posts"] if p["post_id"] in ids]
    return {"data": posts or None}


def distric(form):
    return {"data": [{"distric_id": d["distric_id"], "distric_name": d["distric_name"]}
                     for d in DATA["distric"] if d["city_id"] == form.get("city_id")]}


def sector(form):
    return {"data": [{"sector_id": s["sector_id"], "sector_name": s["sector_name"]}
                     for s in DATA["sector"] if s["distric_id"] == form.get("distric_id")]}


ROUTES = {
    ("POST", "/service/load_main_mobile.php"): load_main,
    ("GET", "/service/curr.php"): curr,
    ("POST", "/service/bookmark_mobile.php"): bookmark,
    ("POST", "/service/get_distric.php"): distric,
    ("POST", "/service/get_sector.php"): sector,
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.handle_request("GET")

    def do_POST(self):
        self.handle_request("POST")

    def handle_request(self, method):
        url = urlsplit(self.path)
        route = ROUTES.get((method, url.path))
        if route:
            self.send(200, "application/json; charset=utf-8",
                      json.dumps(route(self.form()), ensure_ascii=False).encode("utf-8"))
        elif method == "GET" and url.path.startswith("/img/"):
            self.send_image(unquote(url.path)[len("/img/"):])
        else:
            self.send_error(404)

    def form(self):
        """The url-encoded form fields of the body."""
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8")
        return {k: v[-1] for k, v in parse_qs(body, keep_blank_values=True).items()}

    def send_image(self, rel):
        path = os.path.realpath(os.path.join(IMG_DIR, rel))
        if os.path.commonpath([path, os.path.realpath(IMG_DIR)]) != os.path.realpath(IMG_DIR) \
                or not os.path.isfile(path):
            return self.send_error(404)
        with open(path, "rb") as f:
            body = f.read()
        self.send(200, mimetypes.guess_type(path)[0] or "application/octet-stream", body)

    def send(self, code, ctype, body):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, format, *args):
        pass


def main():
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    server.daemon_threads = True
    print(server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
