"""Stand-in back end for the app: python3 stubs/server/server.py [--port 18080] [--host 127.0.0.1] [--log]
Loads data/*.json and every api_*.py beside this file (see core.py and TEAM.md) and answers
until killed. Test hooks: POST /_reset reloads the data; GET /files/<name> serves files/<name>."""
import argparse
import glob
import importlib
import json
import mimetypes
import os
import sys
import threading
import traceback
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
sys.path.insert(0, HERE)
import core  # noqa: E402  (needs HERE on sys.path)

mimetypes.add_type('application/x-xls', '.xls')  # the type the app sends to the office viewer
LOCK = threading.Lock()  # one request at a time touches db
LOG = False


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.handle_any()

    do_POST = do_PUT = do_DELETE = do_HEAD = do_GET

    def read_body(self):
        if 'chunked' in self.headers.get('Transfer-Encoding', ''):
            body = b''
            while True:
                size = int(self.rfile.readline().split(b';')[0], 16)
                chunk = self.rfile.read(size + 2)
                if size == 0:
                    return body
                body += chunk[:-2]
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def handle_any(self):
        try:
            body = self.read_body()
            with LOCK:
                req = core.Request(self.command, self.path, self.headers, body)
                if req.path.startswith('/files/') and self.command in ('GET', 'HEAD'):
                    # Images are fetched unsigned (Glide, UIL, WebView); downloadFile signs.
                    if self.headers.get('sign') and not core.sign_ok(req):
                        return self.send_json(403, core.envelope(None, False, '401', '签名错误'))
                    return self.send_file(req.path[len('/files/'):])
                if not req.path.startswith('/_') and not core.unsigned(req) and not core.sign_ok(req):
                    return self.send_json(403, core.envelope(None, False, '401', '签名错误'))
                status, env = core.dispatch(req)
        except Exception as e:
            traceback.print_exc()
            status, env = 500, core.envelope(None, False, '500', '%s: %s' % (type(e).__name__, e))
        if isinstance(env, core.Page):
            return self.send_bytes(status, env.html.encode('utf-8'), 'text/html;charset=UTF-8')
        self.send_json(status, env)

    def send_json(self, status, env):
        self.send_bytes(status, json.dumps(env, ensure_ascii=False).encode('utf-8'),
                        'application/json;charset=UTF-8')

    def send_file(self, name):
        root = os.path.realpath(core.FILES_DIR)
        path = os.path.realpath(os.path.join(root, name))
        if not path.startswith(root + os.sep) or not os.path.isfile(path):
            return self.send_json(404, core.envelope(None, False, '404', 'no file ' + name))
        with open(path, 'rb') as f:
            data = f.read()
        self.send_bytes(200, data, mimetypes.guess_type(path)[0] or 'application/octet-stream')

    def send_bytes(self, status, data, ctype):
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(data)

    def log_message(self, fmt, *args):
        if LOG:
            super().log_message(fmt, *args)


def main():
    global LOG
    ap = argparse.ArgumentParser(description='back-end stand-in')
    ap.add_argument('--port', type=int, default=18080)
    ap.add_argument('--host', default='127.0.0.1')
    ap.add_argument('--log', action='store_true', help='print one line per request to stderr')
    args = ap.parse_args()
    LOG = args.log
    core.load_data()
    for path in sorted(glob.glob(os.path.join(HERE, 'api_*.py'))):
        importlib.import_module(os.path.basename(path)[:-3])
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print('stub server on http://%s:%d' % (args.host, args.port), flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
