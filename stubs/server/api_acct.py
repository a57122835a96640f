"""Stand-in back end, account area: password login (passport.login), registration, SMS codes
(recorded, never sent; GET /_codes reads the last one back), password reset, mobile binding, the
points-mall (duiba) login url (api_me's) and the login screen's 医院申请合作 page.
Data: data/acct.json; accounts and tokens are core's."""
import random
import re
import uuid

import api_me
import core
from core import route, ygy, ApiError, Reply, db

FORGET = 'MOBILE_FORGET_PASSWORD'
REGISTER = 'REGISTER'
MAX_WRONG = 5


def _find(login):
    """The account whose mobile or account (job number) is login."""
    login = (login or '').strip()
    return next((a for a in db.get('accounts', []) if login and
                 (str(a.get('mobile')) == login or str(a.get('account')) == login)), None)


def _by_mobile(mobile):
    return next((a for a in db.get('accounts', []) if str(a.get('mobile')) == mobile), None)


def _issue(mobile, purpose):
    code = '%06d' % random.randint(0, 999999)
    db['acct_codes'][mobile] = {'code': code, 'purpose': purpose}
    return code


def _check(mobile, code, purpose):
    """Consumes the code and records the mobile as verified for the purpose."""
    issued = db['acct_codes'].get(mobile)
    if not issued or issued['purpose'] != purpose:
        raise ApiError('1', '请先获取验证码')
    if issued['code'] != (code or '').strip():
        raise ApiError('1', '验证码错误')
    del db['acct_codes'][mobile]
    db['acct_verified'][mobile] = purpose
    db['acct_login_errors'].pop(mobile, None)


def _public(account):
    return {k: v for k, v in account.items() if k != 'password'}


@route('GET', r'/_codes')
def last_code(req):
    """Test hook: the last code issued to a mobile, as the user would read it from the SMS."""
    issued = db['acct_codes'].get(req.params.get('mobile', ''))
    if not issued:
        raise ApiError('1', 'no code for this mobile')
    return dict(issued, mobile=req.params['mobile'])


@ygy('passport.login')
def login(req):
    login_name = req.params.get('mobile', '').strip()
    account = _find(login_name)
    errors = db['acct_login_errors']
    if account is not None and errors.get(login_name, 0) >= MAX_WRONG:
        raise ApiError('2', '密码连续输入错误%d次，请使用验证码' % MAX_WRONG, {'loginErrorFlag': True})
    if account is None or account.get('password') != req.params.get('password', '').lower():
        if account is None:
            raise ApiError('1', '账号不存在', {'loginErrorFlag': False})
        errors[login_name] = errors.get(login_name, 0) + 1
        locked = errors[login_name] >= MAX_WRONG
        raise ApiError('2', '密码错误，还可以尝试%d次' % (MAX_WRONG - errors[login_name])
                       if not locked else '密码连续输入错误%d次' % MAX_WRONG, {'loginErrorFlag': locked})
    errors.pop(login_name, None)
    token = uuid.uuid4().hex
    db['tokens'][token] = account['id']
    return dict(_public(account), token=token)


# the same signed url as the mine tab's points mall, asked by POST after a login with sign=1
route('POST', r'/care-nurse/duiba/buildUrlWithSign')(api_me.duiba_url)


@route('POST', r'/userCentral-web/user/openRegister/sendVerifica')
def register_send_code(req):
    mobile = req.params.get('mobile', '').strip()
    if not re.fullmatch(r'1\d{10}', mobile):
        raise ApiError('1', '手机号格式不正确')
    _issue(mobile, REGISTER)
    return Reply(None, '0', '验证码已发送')


@route('GET', r'/userCentral-web/user/openRegister/verifyCode')
def register_check_code(req):
    mobile = req.params.get('mobile', '').strip()
    _check(mobile, req.params.get('vCode'), REGISTER)
    if _by_mobile(mobile) is not None:
        return Reply(None, '13', '该手机号已注册，请直接登录')
    return Reply(None, '0', '验证成功')


@route('POST', r'/userCentral-web/user/openRegister/registerAccount')
def register_account(req):
    p = req.params
    mobile = p.get('mobile', '').strip()
    if db['acct_verified'].get(mobile) != REGISTER:
        raise ApiError('1', '请先验证手机号')
    if _by_mobile(mobile) is not None:
        raise ApiError('13', '该手机号已注册')
    if not p.get('name', '').strip():
        raise ApiError('1', '请输入姓名')
    if not p.get('password1') or p.get('password1') != p.get('password2'):
        raise ApiError('1', '两次密码不一致')
    del db['acct_verified'][mobile]
    accounts = db.setdefault('accounts', [])
    account = dict(db['acct_new_account'], id=max([int(a['id']) for a in accounts] + [0]) + 1,
                   account=mobile, mobile=mobile, name=p['name'].strip(),
                   password=p['password1'].lower())
    accounts.append(account)
    return Reply(None, '0', '注册成功')


@route('POST', r'/care-nurse/nurse/account/verifyCode/([^/]+)/([A-Z_]+)')
def nurse_send_code(req):
    mobile, purpose = req.groups
    if purpose != FORGET:
        raise ApiError('1', '不支持的验证码类型')
    if _by_mobile(mobile) is None:
        raise ApiError('1', '该手机号未注册')
    _issue(mobile, purpose)
    return Reply(None, '0', '验证码已发送')


@route('POST', r'/care-nurse/nurse/account/verifyCode/check')
def nurse_check_code(req):
    _check(req.params.get('mobile', '').strip(), req.params.get('verifyCode'),
           req.params.get('type', ''))
    return None


@route('POST', r'/care-nurse/nurse/account/resetPassword')
def reset_password(req):
    """ForciblySetNewPasswordActivity: the new password (MD5) for a mobile verified by a code."""
    mobile = req.params.get('mobile', '').strip()
    account = _by_mobile(mobile)
    if account is None or mobile not in db['acct_verified']:
        raise ApiError('1', '请先验证手机号')
    if not req.params.get('password'):
        raise ApiError('1', '请输入新密码')
    del db['acct_verified'][mobile]
    account['password'] = req.params['password'].lower()
    account['passwordFlag'] = '0'
    for login_name in (account.get('mobile'), account.get('account')):
        db['acct_login_errors'].pop(str(login_name), None)
    return Reply(None, '0', '密码设置成功')


@route('POST', r'/webportal/userCentral-web/user/loginAccount/updateUserMobile')
def bind_mobile(req):
    mobile = req.params.get('mobile', '').strip()
    account = _find(req.params.get('jobNumber'))
    if account is None:
        raise ApiError('1', '账号不存在')
    if db['acct_verified'].get(mobile) != REGISTER:
        raise ApiError('1', '请先验证手机号')
    owner = _by_mobile(mobile)
    if owner is not None and owner is not account:
        raise ApiError('13', '该手机号已绑定其他账号')
    account['mobile'] = mobile
    return Reply(None, '0', '绑定成功')


# the login screen's 医院申请合作 link: a WebView opens it, so it comes without the app's sign
core.UNSIGNED += [('GET', r'/introPage/page/hospitalApplyCooperation\.html', None)]


@route('GET', r'/introPage/page/hospitalApplyCooperation\.html')
def hospital_apply_cooperation(req):
    return core.Page('医院申请合作', '<p>本页为本机服务端的合作申请占位页。</p>')
