"""Stand-in back end, discovery area: the YGY content service (app info, category menu, article
lists, search, detail, attachments, Q&A, news) and the nursing-info list/detail/view count.
Data: data/disc.json (keys disc_*); files under files/disc/ and the Q&A page files/disc/web/."""
import html

import core
from core import route, ygy, ApiError, Page, db, paged


def _host(req):
    return 'http://' + (req.headers.get('Host') or '127.0.0.1')


def _file_url(req, name):
    return _host(req) + '/files/disc/' + name if name else ''


def _category(cid):
    return next((c for c in db['disc_categories'] if str(c['id']) == str(cid)), None)


def _children(cid):
    return sorted((c for c in db['disc_categories'] if str(c['parent_id']) == str(cid)),
                  key=lambda c: c['sort'])


def _descendants(cid):
    out = [int(cid)]
    for c in _children(cid):
        out += _descendants(c['id'])
    return out


def _article(aid):
    a = next((a for a in db['disc_articles'] if str(a['id']) == str(aid)), None)
    if a is None:
        raise ApiError('404', '文章不存在')
    return a


def _row(req, a):
    """An article as the list rows read it (MenuArticleVO / FindNewsVO)."""
    return {'id': a['id'], 'title': a['title'], 'summary': a['summary'],
            'is_star': a.get('is_star', False), 'date_update': a['date_update'],
            'pic': _file_url(req, a.get('pic'))}


def _newest_first(items):
    return sorted(items, key=lambda a: (a['date_update'], a['id']), reverse=True)


def _id_name(c):
    return {'id': c['id'], 'name': c['name']}


@ygy('app.info')
def app_info(req):
    info = db['disc_app_info']
    ads = dict(info['ads'])
    for key in ('home_pic', 'news_pic'):
        ads[key] = _file_url(req, ads[key])
    return {'news_cate': [_id_name(c) for c in db['disc_news_cate']], 'ads': ads,
            'domain': {'web': _host(req) + '/files/disc/web'}}


@ygy('category.list')
def category_list(req):
    """Without parent_cid: the top categories, each with up to n children (default 4); with
    parent_cid: {"children": up to n children of that category}."""
    n = int(req.params.get('n') or 4)
    parent = req.params.get('parent_cid')
    if parent:
        if _category(parent) is None:
            raise ApiError('404', '栏目不存在')
        return {'children': [_id_name(c) for c in _children(parent)[:n]]}
    return [{'id': c['id'], 'name': c['name'],
             'children': [_id_name(k) for k in _children(c['id'])[:n]]}
            for c in _children(0)]


@ygy('article.list')
def article_list(req):
    """Articles of one category (paged), its sibling categories (the current one active) and its
    sub-categories."""
    cid = req.params.get('cid', '')
    cat = _category(cid)
    if cat is None:
        raise ApiError('404', '栏目不存在')
    rows = _newest_first(a for a in db['disc_articles'] if str(a['cid']) == str(cat['id']))
    return {'cate_list': [dict(_id_name(c), is_active=c['id'] == cat['id'])
                          for c in _children(cat['parent_id'])],
            'cate_sub_list': [_id_name(c) for c in _children(cat['id'])],
            'list': [_row(req, a) for a in paged(rows, req.params.get('page'),
                                                 req.params.get('pagesize'))]}


@ygy('article.search')
def article_search(req):
    """Articles whose title, summary or body holds the keyword, within the category and its
    sub-categories (cid 0: everywhere), paged."""
    word = (req.params.get('s') or '').strip()
    if not word or word == 'null':
        raise ApiError('1', '请输入关键字')
    cid = req.params.get('cid') or '0'
    scope = None if cid == '0' else set(_descendants(cid))
    rows = _newest_first(a for a in db['disc_articles'] if (scope is None or a['cid'] in scope)
                         and any(word in a.get(k, '') for k in ('title', 'summary', 'content')))
    return {'list': [_row(req, a) for a in paged(rows, req.params.get('page'),
                                                 req.params.get('pagesize'))]}


@ygy('article.detail')
def article_detail(req):
    a = _article(req.params.get('id'))
    return {'id': a['id'], 'title': a['title'], 'is_star': a.get('is_star', False),
            'date_update': a['date_update'], 'summary': a['summary'], 'content': a['content'],
            'is_attachment': bool(a.get('attachments')), 'is_qa': bool(a.get('qa'))}


@ygy('article.attachment')
def article_attachment(req):
    a = _article(req.params.get('id'))
    return {'list': [{'id': f['id'], 'name': f['name'], 'url': _file_url(req, f['file'])}
                     for f in a.get('attachments', [])]}


@ygy('article.qa')
def article_qa(req):
    """The Q&A of one article, paged; fetched by the page yzyh.html, not by the app."""
    a = _article(req.params.get('id'))
    qa = a.get('qa', [])
    return {'total': len(qa), 'title': a['title'],
            'list': paged(qa, req.params.get('page'), req.params.get('pagesize'))}


@ygy('news.list')
def news_list(req):
    cid = req.params.get('cid', '')
    if not any(str(c['id']) == cid for c in db['disc_news_cate']):
        raise ApiError('404', '资讯栏目不存在')
    rows = _newest_first(a for a in db['disc_articles'] if str(a['cid']) == cid)
    return {'list': [_row(req, a) for a in paged(rows, req.params.get('page'),
                                                 req.params.get('pagesize'))]}


# Web pages call two paths without the app's sign: the Q&A page (files/disc/web/yzyh.html) asks
# article.qa, and a WebView opens the office-document viewer link.
core.UNSIGNED += [('POST', r'/ygy/api', 'article.qa'), ('GET', r'/op/view\.aspx', None)]


@route('GET', r'/op/view\.aspx')
def office_view(req):
    """The office-document viewer link: a page that names the document it was asked to show and
    links it."""
    src = req.params.get('src', '')
    if not src:
        raise ApiError('1', '缺少文档地址')
    name, src = html.escape(src.rsplit('/', 1)[-1]), html.escape(src)
    return Page(name, '<p><a href="%s">%s</a></p>' % (src, name))


NURSING = r'/nursetrain/app/nursingInfo/v2\.6\.1\.1'


def _nursing(nid):
    n = next((n for n in db['disc_nursing_info'] if str(n['id']) == str(nid)), None)
    if n is None:
        raise ApiError('404', '资讯不存在')
    return n


def _nursing_row(req, n):
    return {'id': n['id'], 'title': n['title'], 'coverUrl': _file_url(req, n.get('cover')),
            'publishTime': n['publishTime'], 'source': n['source'], 'viewCount': n.get('viewCount', 0)}


@route('GET', NURSING + r'/list')
def nursing_list(req):
    rows = sorted(db['disc_nursing_info'], key=lambda n: (n['publishTime'], n['id']), reverse=True)
    return {'result': [_nursing_row(req, n) for n in paged(rows, req.params.get('currentPage'),
                                                           req.params.get('pageSize'))],
            'total': len(rows)}


@route('GET', NURSING + r'/find/(\d+)')
def nursing_find(req):
    n = _nursing(req.groups[0])
    return dict(_nursing_row(req, n), content=n['content'])


@route('POST', NURSING + r'/viewCalculate/(\d+)')
def nursing_view(req):
    n = _nursing(req.groups[0])
    n['viewCount'] = n.get('viewCount', 0) + 1
    return n['viewCount']
