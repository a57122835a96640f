"""Stand-in back end for the course area: the train tab's main view and course lists, course items,
education videos, favourite-course folders, course search and pushing courses to a patient.
Data: data/course.json (keys course_*)."""
import html
from datetime import datetime

import core
from core import route, ApiError, db, paged

DATE_FMT = '%Y-%m-%d %H:%M'


def _int(req, name, default=0):
    try:
        return int(req.params.get(name) or default)
    except ValueError:
        raise ApiError('1', '参数%s不正确' % name)


def _ids(text):
    try:
        return [int(x) for x in (text or '').replace(',', ';').split(';') if x.strip()]
    except ValueError:
        raise ApiError('1', '课程参数不正确')


def _millis(text):
    return int(datetime.strptime(text, DATE_FMT).timestamp() * 1000)


def _dept(did):
    return next((d for d in db['course_depts'] if d['id'] == did), None)


def _class(cid):
    return next((c for c in db['course_classes'] if c['id'] == cid), None)


def _host(req):
    """This server as the app reaches it, for the links handed out."""
    return 'http://' + (req.headers.get('Host') or req.headers.get('host') or '127.0.0.1')


def _class_vo(req, c, pushed_to=None):
    """A course as GuidanceClass / GuidanceClassVO."""
    dept = _dept(c['deptId']) or {}
    vo = {
        'id': c['id'], 'title': c['title'], 'name': c['title'], 'deptId': c['deptId'],
        'deptName': dept.get('name', ''), 'imageId': c.get('imageId', ''), 'serialNo': c.get('serialNo', ''),
        'vipServerInvalidFlag': bool(c.get('vipServerInvalidFlag')),
        'vipServerInvalidMsg': c.get('vipServerInvalidMsg', ''),
        'url': _host(req) + '/care-nurse/guidance/class/h5/',
    }
    if pushed_to is not None:
        vo['isPushed'] = 1 if any(p['patientInhospitalId'] == pushed_to and p['classId'] == c['id']
                                  for p in db['course_pushes']) else 0
    return vo


def _video_vo(req, v):
    return {'id': v['id'], 'title': v['title'], 'deptId': v['deptId'], 'imageUrl': v['imageUrl'],
            'videoUrlItem': _host(req) + '/files/' + v['videoUrlItem'], 'createTime': _millis(v['createTime'])}


def _newest_videos():
    return sorted(db['course_videos'], key=lambda v: v['createTime'], reverse=True)


def _hospital(req):
    return _int(req, 'hospitalId', 0)


@route('POST', r'/care-nurse/guidance/class/view/main')
def view_main(req):
    size = _int(req, 'pageSize', 4)
    newest = _newest_videos()
    dept_videos = []
    for d in db['course_depts']:
        vids = [v for v in newest if v['deptId'] == d['id']]
        if vids:
            dept_videos.append({'dept': {'id': d['id'], 'name': d['name']},
                                'deptVideoList': [_video_vo(req, v) for v in vids[:size]]})
    return {'advertisementMain': list(db['course_slides']), 'deptVideos': dept_videos,
            'newUploadVideos': [_video_vo(req, v) for v in newest[:size]]}


@route('POST', r'/care-nurse/guidance/class/sorter/list')
def sorter_list(req):
    hospital = _hospital(req)
    used = {c['sorterId'] for c in db['course_classes'] if c['hospitalId'] == hospital}
    return [{'id': s['id'], 'name': s['name']}
            for s in sorted(db['course_sorters'], key=lambda s: s['sort']) if s['id'] in used]


@route('POST', r'/care-nurse/guidance/class/list/byType/(-?\d+)/(-?\d+)')
def list_by_type(req):
    sorter, hospital = int(req.groups[0]), int(req.groups[1])
    found = [c for c in db['course_classes'] if c['sorterId'] == sorter and c['hospitalId'] == hospital]
    page = paged(found, _int(req, 'pageNum', 1), _int(req, 'pageSize', 10))
    return {'result': [_class_vo(req, c) for c in page], 'total': len(found)}


def _items(cid):
    c = _class(cid)
    if c is None:
        raise ApiError('404', '课程不存在')
    return [{'id': i['id'], 'title': i['title'], 'content': i['content']}
            for i in db['course_class_items'] if i['classId'] == c['id']]


@route('POST', r'/care-nurse/guidance/class/classItems')
def class_items(req):
    return _items(_int(req, 'id'))


# each course's url + "<id>/<userId>": a WebView opens it, so it comes without the app's sign
core.UNSIGNED += [('GET', r'/care-nurse/guidance/class/h5/\d+/\d+', None)]


@route('GET', r'/care-nurse/guidance/class/h5/(\d+)/\d+')
def class_page(req):
    """The course as a web page: its title, then each item's title and HTML content."""
    cid = int(req.groups[0])
    items = _items(cid)
    title = html.escape(_class(cid)['title'])
    body = ''.join('<h4>%s</h4>%s' % (html.escape(i['title']), i['content']) for i in items)
    return core.Page(title, body)


@route('POST', r'/care-nurse/guidance/class/video/list/byType')
def video_list_by_type(req):
    kind = req.params.get('type') or ''
    if kind != 'NEW_UPLOAD':
        raise ApiError('1', '视频类型不正确')
    found = _newest_videos()
    page = paged(found, _int(req, 'pageNum', 1), _int(req, 'pageSize', 10))
    return {'result': [_video_vo(req, v) for v in page], 'total': len(found)}


@route('POST', r'/care-nurse/guidance/class/search')
def search(req):
    """Courses of the nurse's hospital whose title holds the words, grouped by department; a flat
    list when the search is for a push to a patient (it carries patientInhospitalId)."""
    words = (req.params.get('searchContent') or '').strip()
    if not words:
        raise ApiError('1', '请输入搜索内容')
    hospital = _hospital(req)
    found = [c for c in db['course_classes'] if c['hospitalId'] == hospital and words in c['title']]
    if req.params.get('patientInhospitalId'):
        return [_class_vo(req, c) for c in found]
    groups = []
    for d in db['course_depts']:
        mine = [_class_vo(req, c) for c in found if c['deptId'] == d['id']]
        if mine:
            groups.append({'deptId': d['id'], 'deptName': d['name'], 'deptClassList': mine})
    return groups


@route('POST', r'/care-nurse/guidance/class/list/forPush')
def list_for_push(req):
    """The hospital's courses by department, each marked isPushed for the patient."""
    patient = _int(req, 'patientInhospitalId')
    hospital = _hospital(req)
    groups = []
    for d in db['course_depts']:
        mine = [_class_vo(req, c, patient) for c in db['course_classes']
                if c['hospitalId'] == hospital and c['deptId'] == d['id']]
        if mine:
            groups.append({'id': str(d['id']), 'name': d['name'], 'guidanceClassList': mine})
    return groups


@route('POST', r'/care-nurse/nurse/push/class')
def push_class(req):
    patient = _int(req, 'patientInhospitalId')
    if patient <= 0:
        raise ApiError('1', '患者信息不正确')
    ids = _ids(req.params.get('classId'))
    if not ids:
        raise ApiError('1', '请选择要推送的课程')
    for cid in ids:
        if _class(cid) is None:
            raise ApiError('404', '课程不存在')
    now = datetime.now().strftime(DATE_FMT)
    for cid in ids:
        if not any(p['patientInhospitalId'] == patient and p['classId'] == cid for p in db['course_pushes']):
            db['course_pushes'].append({'patientInhospitalId': patient, 'classId': cid,
                                        'nurseId': _int(req, 'nurseId'), 'time': now})
    return None


# ---- favourite folders ("Favrite" is the app's own spelling of the paths)

def _favorite_vo(f):
    return {'id': f['id'], 'name': f['name'], 'nurseId': str(f['nurseId']), 'sortOrder': f['sortOrder'],
            'createTime': _millis(f['createTime']),
            'nurseClassFavoriteMapper': [{'id': m['id'], 'classId': m['classId'],
                                          'name': (_class(m['classId']) or {}).get('title', '')}
                                         for m in f['mappers']]}


def _my_favorite(req, fid):
    f = next((f for f in db['course_favorites'] if f['id'] == fid), None)
    if f is None or f['nurseId'] != _int(req, 'nurseId'):
        raise ApiError('404', '文件夹不存在')
    return f


def _next_id(items, floor):
    return max([i['id'] for i in items] + [floor]) + 1


@route('GET', r'/care-nurse/nurseClassFavrite/listFavrite')
def list_favorite(req):
    nurse = _int(req, 'nurseId')
    return [_favorite_vo(f) for f in db['course_favorites'] if f['nurseId'] == nurse]


@route('POST', r'/care-nurse/nurseClassFavrite/addFavrite')
def add_favorite(req):
    nurse = _int(req, 'nurseId')
    name = (req.params.get('name') or '').strip()
    if not name:
        raise ApiError('1', '请输入文件夹名')
    f = {'id': _next_id(db['course_favorites'], 0), 'name': name, 'nurseId': nurse,
         'sortOrder': _int(req, 'sort', 1), 'createTime': datetime.now().strftime(DATE_FMT), 'mappers': []}
    db['course_favorites'].append(f)
    return _favorite_vo(f)


@route('POST', r'/care-nurse/nurseClassFavrite/deleteFavrite')
def delete_favorite(req):
    f = _my_favorite(req, _int(req, 'id'))
    db['course_favorites'].remove(f)
    return None


@route('POST', r'/care-nurse/nurseClassFavrite/deleteFavriteMapper')
def delete_favorite_mapper(req):
    mid = _int(req, 'id')
    nurse = _int(req, 'nurseId')
    for f in db['course_favorites']:
        m = next((m for m in f['mappers'] if m['id'] == mid), None)
        if m is not None and f['nurseId'] == nurse:
            f['mappers'].remove(m)
            return None
    raise ApiError('404', '收藏的课程不存在')


@route('POST', r'/care-nurse/nurseClassFavrite/addFavriteMapper')
def add_favorite_mapper(req):
    f = _my_favorite(req, _int(req, 'favoriteId'))
    ids = _ids(req.params.get('classId'))
    if not ids:
        raise ApiError('1', '请选择要收藏的课程')
    all_mappers = [m for x in db['course_favorites'] for m in x['mappers']]
    for cid in ids:
        if _class(cid) is None:
            raise ApiError('404', '课程不存在')
        if not any(m['classId'] == cid for m in f['mappers']):
            m = {'id': _next_id(all_mappers, 800), 'classId': cid}
            f['mappers'].append(m)
            all_mappers.append(m)
    return _favorite_vo(f)
