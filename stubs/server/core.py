"""Stand-in back end, core: the API that area modules (api_<area>.py) use, data loading,
request parsing, the sign check and the envelope. server.py runs it; see TEAM.md."""
import glob
import hashlib
import json
import os
import re
from urllib.parse import parse_qsl, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DATA_DIR = os.path.join(HERE, 'data')
FILES_DIR = os.path.join(HERE, 'files')

db = {}        # every data/*.json merged; /_reset refills this same dict
_routes = []   # (method, compiled pattern, handler) in registration order
_ygy = {}      # api name -> handler


class ApiError(Exception):
    """Raised by a handler: answers {"success": false, "errCode": code, "errMsg": msg, "data": data}."""

    def __init__(self, code, msg, data=None):
        super().__init__(msg)
        self.code, self.msg, self.data = str(code), msg, data


class Reply:
    """Returned by a handler: a success envelope with its own errCode and errMsg."""

    def __init__(self, data=None, code='0', msg=''):
        self.data, self.code, self.msg = data, str(code), msg


class Page:
    """Returned by a handler of a page that a WebView loads: answered as this HTML page."""

    def __init__(self, title, body):
        self.html = ('<!DOCTYPE html>\n<html><head><meta charset="utf-8"><title>%s</title></head>\n'
                     '<body><h3>%s</h3>%s</body></html>\n' % (title, title, body))


def route(method, pattern):
    """@route('POST', r'/care-nurse/x/(\\d+)'): regex fullmatch on the URL path; method or '*'."""
    def deco(fn):
        if any(m == method and p.pattern == pattern for m, p, _ in _routes):
            raise ValueError('route %s %s registered twice' % (method, pattern))
        _routes.append((method, re.compile(pattern), fn))
        return fn
    return deco


def ygy(api):
    """@ygy('article.list'): POST /ygy/api with the form field api=article.list."""
    def deco(fn):
        if api in _ygy:
            raise ValueError('ygy api %s registered twice' % api)
        _ygy[api] = fn
        return fn
    return deco


def paged(items, page, size):
    """The slice of items for the 1-based page (page and size may be strings)."""
    page, size = max(int(page or 1), 1), max(int(size or 10), 1)
    return list(items)[(page - 1) * size:page * size]


def load_data():
    """Reads every data/*.json into db in place; a key found in two files is an error."""
    merged, origin = {}, {}
    for path in sorted(glob.glob(os.path.join(DATA_DIR, '*.json'))):
        name = os.path.basename(path)
        with open(path, encoding='utf-8') as f:
            part = json.load(f)
        for key, value in part.items():
            if key in origin:
                raise ValueError('data key %r is in both %s and %s' % (key, origin[key], name))
            origin[key] = name
            merged[key] = value
    merged.setdefault('tokens', {})
    db.clear()
    db.update(merged)


class Request:
    def __init__(self, method, raw_path, headers, body):
        url = urlsplit(raw_path)
        self.method, self.headers = method, headers
        self.path = unquote(url.path)
        self.query = parse_qsl(url.query, keep_blank_values=True, encoding='utf-8')
        self.form, self.files, self.groups = [], {}, ()
        ctype = headers.get('Content-Type', '')
        if ctype.startswith('application/x-www-form-urlencoded'):
            self.form = parse_qsl(body.decode('utf-8'), keep_blank_values=True, encoding='utf-8')
        elif ctype.startswith('multipart/form-data'):
            self.form, self.files = parse_multipart(body, ctype)
        self.params = dict(self.query + self.form)
        token = headers.get('token')
        acc_id = db['tokens'].get(token) if token else None
        self.account = next((a for a in db.get('accounts', []) if acc_id is not None
                             and str(a.get('id')) == str(acc_id)), None)


def parse_multipart(body, ctype):
    """multipart/form-data -> ([(name, text)], {name: (filename, bytes)})."""
    m = re.search(r'boundary="?([^";]+)"?', ctype)
    fields, files = [], {}
    if not m:
        return fields, files
    for chunk in body.split(b'--' + m.group(1).encode('latin-1'))[1:]:
        if chunk.startswith(b'--'):
            break
        head, _, data = chunk.partition(b'\r\n\r\n')
        if data.endswith(b'\r\n'):
            data = data[:-2]
        head = head.decode('utf-8', 'replace')
        name = re.search(r'\bname="([^"]*)"', head)
        filename = re.search(r'\bfilename="([^"]*)"', head)
        if not name:
            continue
        if filename:
            files[name.group(1)] = (filename.group(1), data)
        else:
            fields.append((name.group(1), data.decode('utf-8')))
    return fields, files


SIGNED_HEADERS = ('deviceNumber', 'guid', 'token', 'submitToken')


def make_sign(pairs, salt):
    """As HttpUtil.addHeaderSign: sorted lower-cased "k=v" joined by "&", then "&salt=" + salt, MD5 hex."""
    signed = {}
    for key, value in pairs:
        signed[key.lower()] = value
    text = '&'.join('%s=%s' % (k, signed[k]) for k in sorted(signed))
    return hashlib.md5((text + '&salt=' + salt).encode('utf-8')).hexdigest()


# (method, path regex, ygy api or None) of the calls that web pages make without the app's sign
UNSIGNED = []


def unsigned(req):
    return any(req.method == m and re.fullmatch(p, req.path) and (a is None or req.params.get('api') == a)
               for m, p, a in UNSIGNED)


def sign_ok(req):
    """HttpUtil signs the params it adds itself and the caller's map, never a query written into
    the URL; those come first in the query string, so leading query params may be unsigned."""
    given = (req.headers.get('sign') or '').lower()
    if not given:
        return False
    heads = [(h, req.headers[h]) for h in SIGNED_HEADERS if req.headers.get(h) is not None]
    salt = db['config']['salt']
    return any(make_sign(req.query[k:] + req.form + heads, salt) == given
               for k in range(len(req.query) + 1))


def envelope(data=None, success=True, code='0', msg=''):
    return {'success': success, 'errCode': code, 'errMsg': msg, 'data': data}


def find_handler(req):
    """The handler for req (setting req.groups), or None."""
    if req.method == 'POST' and req.path == '/ygy/api':
        return _ygy.get(req.params.get('api', ''))
    for method, pattern, fn in _routes:
        m = pattern.fullmatch(req.path)
        if m and method in ('*', req.method):
            req.groups = m.groups()
            return fn
    return None


def dispatch(req):
    """Returns (status, envelope dict or Page); an error in a handler propagates."""
    fn = find_handler(req)
    if fn is None:
        what = 'api ' + req.params.get('api', '') if req.path == '/ygy/api' else req.path
        return 404, envelope(None, False, '404', 'no route for %s %s' % (req.method, what))
    try:
        r = fn(req)
        if isinstance(r, Page):
            return 200, r
        return 200, envelope(r.data, True, r.code, r.msg) if isinstance(r, Reply) else envelope(r)
    except ApiError as e:
        return 200, envelope(e.data, False, e.code, e.msg)


@route('POST', r'/_reset')
def _reset(req):
    load_data()
    return None


@route('POST', r'/care-nurse/configImage/query/byType')
def config_image_by_type(req):
    """Splash/ad images of one type, by sortNo; allShow=1 also lists the hidden ones."""
    host = 'http://' + req.headers.get('Host', '127.0.0.1')
    shown = [c for c in db.get('config_images', []) if c['type'] == req.params.get('type')
             and (c.get('show') or req.params.get('allShow') == '1')]
    return [{'id': c['id'], 'type': c['type'], 'name': c['name'], 'linkUrl': c.get('linkUrl', ''),
             'sortNo': c['sortNo'], 'imageUrl': host + '/files/' + c['image']}
            for c in sorted(shown, key=lambda c: c['sortNo'])]
