"""Stand-in back end for the "me" tab, the message centre and the hospital switch.

Data: data/me.json (keys me_*). Accounts come from core's db['accounts'].
"""
import hashlib
import time
from urllib.parse import quote

import core
from core import route, ygy, ApiError, db, paged


def _int(req, name, default=0):
    try:
        return int(req.params.get(name, default))
    except ValueError:
        raise ApiError('1', '参数%s不正确' % name)


def _account(account_id):
    for acc in db['accounts']:
        if str(acc.get('id')) == str(account_id):
            return acc
    return None


def _absolute(req, url):
    # data keeps this server's own pages as paths; the app needs whole urls
    return 'http://%s%s' % (req.headers.get('Host', '127.0.0.1'), url) if url.startswith('/') else url


# ---- menu (GET_MY_LAYOUT) --------------------------------------------------------------
@route('GET', r'/api/catalogs')
def catalogs(req):
    hospital_id = _int(req, 'hospitalId')
    items = [dict(c) for c in db['me_catalogs'] if not c['hospitalIds'] or hospital_id in c['hospitalIds']]
    for c in items:
        c['webUrl'] = _absolute(req, c.get('webUrl', ''))
    return sorted(items, key=lambda c: c['serialNo'])


# ---- money, points, orders -------------------------------------------------------------
@route('GET', r'/trade-center-web/tradecenter/app/funds')
def funds(req):
    account_id, fund_type = _int(req, 'accountId'), _int(req, 'fundType', 1)
    fee = sum(f['balanceFee'] for f in db['me_funds']
              if f['accountId'] == account_id and f['fundType'] == fund_type)
    return {'accountId': account_id, 'fundType': fund_type, 'balanceFee': fee}


@route('GET', r'/care-nurse/account/gold/andPoint/count')
def gold_and_point(req):
    account_id = _int(req, 'accountId')
    for g in db['me_gold']:
        if g['accountId'] == account_id:
            return {'pointCount': g['pointCount'], 'flowerCount': g['flowerCount']}
    return {'pointCount': '0', 'flowerCount': '0'}


@route('GET', r'/trade-center-web/tradecenter/app/orders/variousNum')
def orders_various_num(req):
    customer_id, trade_type = _int(req, 'customerId'), _int(req, 'tradeType')
    statuses = {int(s) for s in req.params.get('status', '').split(';') if s.strip()}
    count = len([o for o in db['me_orders'] if o['customerId'] == customer_id
                 and o['tradeType'] == trade_type and o['status'] in statuses])
    return {'countOrders': count}


# ---- points mall ----------------------------------------------------------------------
@route('GET', r'/care-nurse/duiba/buildUrlWithSign')
def duiba_url(req):
    account_id = _int(req, 'accountId')
    if _account(account_id) is None:
        raise ApiError('1', '账号不存在')
    cfg = db['me_duiba']
    credits = gold_and_point(req)['pointCount']
    params = {'appKey': cfg['appKey'], 'uid': str(account_id), 'credits': credits,
              'timestamp': str(int(time.time() * 1000)), 'redirect': req.params.get('redirect', '')}
    plain = ''.join(params[k] for k in sorted(params)) + cfg['appSecret']
    params['sign'] = hashlib.md5(plain.encode('utf-8')).hexdigest()
    query = '&'.join('%s=%s' % (k, quote(params[k], safe='')) for k in sorted(params))
    return {'duibaUrl': _absolute(req, cfg['path']) + '?' + query}


# ---- service centre (a WebView opens it, so it comes without the app's sign) ----------------
core.UNSIGNED += [('GET', r'/service/page/index\.html', None)]


@route('GET', r'/service/page/index\.html')
def service_centre(req):
    acc = _account(req.params.get('userId'))
    if acc is None or req.params.get('userType') != 'NURSE':
        return core.Page('服务中心', '<p>账号不存在</p>')
    return core.Page('服务中心', '<p>%s，%s</p><p>版本 %s</p>' % (
        acc['name'], acc['hospital']['name'], req.params.get('version', '')))


# ---- hospital switch ------------------------------------------------------------------
@route('GET', r'/userCentral-web/user/switchHospital')
def switch_hospital(req):
    acc = _account(req.params.get('userId'))
    if acc is None:
        raise ApiError('1', '账号不存在')
    hospital_id = _int(req, 'hospitalId')
    for h in acc.get('hospitalsList') or []:
        if h['id'] == hospital_id:
            acc['hospital'] = dict(h)
            answer = {k: v for k, v in acc.items() if k != 'password'}
            answer['token'] = req.headers.get('token')
            return answer
    raise ApiError('1', '您不属于该医院')


# ---- nurse messages (system / in-hospital, training, exams) ---------------------------
def _flags(req):
    return {f.strip() for f in req.params.get('systemMsgFlag', '').split(',') if f.strip()}


def _messages(nurse_id, flags):
    items = [m for m in db['me_push_messages'] if m['nurseId'] == nurse_id and m['systemMsgFlag'] in flags]
    return sorted(items, key=lambda m: m['createTime'], reverse=True)


def _page(req, nurse_field):
    items = _messages(_int(req, nurse_field), _flags(req))
    page, size = _int(req, 'pageNum', 1), _int(req, 'pageSize', 10)
    return {'result': paged(items, page, size), 'total': len(items), 'pageNum': page}


def _read_all(req, nurse_field):
    items = _messages(_int(req, nurse_field), _flags(req))
    for m in items:
        m['readFlag'] = 1
    return len(items)


@route('GET', r'/care-nurse/businessRecevicePushMessage/noReadCount')
def no_read_count(req):
    return len([m for m in _messages(_int(req, 'nurseId'), _flags(req)) if not m['readFlag']])


@route('GET', r'/nursetrain/app/message/noReadNum')
def train_no_read_num(req):
    items = _messages(_int(req, 'nurseId'), {'5', '6'})
    return {'noReadNum': len([m for m in items if not m['readFlag']])}


@route('GET', r'/care-nurse/businessRecevicePushMessage/pageByNurseId')
def page_by_nurse(req):
    return _page(req, 'nurseId')


@route('POST', r'/care-nurse/businessRecevicePushMessage/makeAllMessageReadByAccountId')
def read_all_by_account(req):
    return _read_all(req, 'accountId')


@route('GET', r'/care-nurse/businessRecevicePushMessage/train/page')
def train_page(req):
    return _page(req, 'nurseId')


@route('POST', r'/care-nurse/businessRecevicePushMessage/train/readAll')
def train_read_all(req):
    return _read_all(req, 'nurseId')


# ---- new-content notices (YGY) ---------------------------------------------------------
def _ygy_items(req):
    flag, since = req.params.get('systemMsgFlag', ''), req.params.get('date', '')
    items = [p for p in db['me_ygy_push'] if p['systemMsgFlag'] == flag and p['date'] >= since]
    return sorted(items, key=lambda p: p['date'], reverse=True)


@ygy('app.pushMessList')
def push_mess_list(req):
    nurse_id = _int(req, 'nurseId')
    page, size = _int(req, 'pageNum', 1), _int(req, 'pageSize', 10)
    rows = []
    for p in paged(_ygy_items(req), page, size):
        row = {k: v for k, v in p.items() if k != 'readBy'}
        row['url'] = _absolute(req, p['url'])
        row['readFlag'] = 1 if nurse_id in p['readBy'] else 0
        rows.append(row)
    return {'list': rows}


@ygy('app.readPushMess')
def read_push_mess(req):
    nurse_id = _int(req, 'nurseId')
    for p in _ygy_items(req):
        if nurse_id not in p['readBy']:
            p['readBy'].append(nurse_id)
    return None
