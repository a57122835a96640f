"""Stand-in for the exam back end: the exams and trainings released to a nurse, papers (released
exams and experience papers), submit with grading against the key in data/exam.json, exam
records, the wrong-question book and the sign-in QR codes. State changed at run time (records,
issued tokens, the wrong book) lives in db, so POST /_reset brings the data file back."""
import json
import time
import uuid

from core import route, ApiError, db

PREFIX = r'/nursetrain/app'
LETTERS = 'ABCDEFGHIJKLMNOPQRST'


def _file_url(req, name):
    if not name:
        return ''
    host = req.headers.get('Host') or req.headers.get('host') or '127.0.0.1'
    return 'http://%s/files/%s' % (host, name)


def _release(release_paper_id):
    for release in db['exam_releases']:
        if str(release['releasePaperId']) == str(release_paper_id):
            return release
    raise ApiError('404', '考试不存在')


def _release_student(release_student_id, account_id):
    for rs in db['exam_release_students']:
        if str(rs['id']) == str(release_student_id):
            if str(rs['accountId']) != str(account_id):
                raise ApiError('13', '您不是该考试的考生')
            return rs
    raise ApiError('404', '考试不存在')


def _paper(paper_id):
    paper = db['exam_papers'].get(str(paper_id))
    if paper is None:
        raise ApiError('404', '试卷不存在')
    return paper


def _attempts(release_paper_id, account_id):
    return [r for r in db['exam_records']
            if str(r['releasePaperId']) == str(release_paper_id) and str(r['accountId']) == str(account_id)]


def _question_out(req, q):
    """A question as the app reads it: the key (rightAnswer, blanks, keywords) stays here."""
    out = {'id': q['id'], 'type': q['type'], 'no': q.get('no', ''), 'name': q['name'],
           'imageUrl': _file_url(req, q.get('imageUrl')), 'fillBlankNum': q.get('fillBlankNum', 0),
           'score': q.get('score', 0), 'answered': False,
           'examQuestionItemRespList': [dict(item, no='', selected=False, questionId=q['id'])
                                        for item in q.get('items', [])],
           'childList': [_question_out(req, c) for c in q.get('childList', [])]}
    return out


def _paper_out(req, paper, release=None, token=None):
    return {'id': paper['id'], 'name': paper['name'], 'duration': paper.get('duration', 0),
            'releasePaperId': release['releasePaperId'] if release else 0,
            'leaveTime': release['leaveTime'] if release else 0,
            'token': token, 'serialNum': str(uuid.uuid4().int)[:12] if token else None,
            'examQuestionRespList': [_question_out(req, q) for q in paper['questions']]}


@route('GET', PREFIX + r'/exam/paper/detail')
def paper_detail(req):
    account_id = req.params.get('accountId', '')
    rs = _release_student(req.params.get('releaseStudentId'), account_id)
    release = _release(rs['releasePaperId'])
    if len(_attempts(release['releasePaperId'], account_id)) >= release['maxTimes']:
        raise ApiError('1002', '考试次数已用完')
    token = uuid.uuid4().hex
    db.setdefault('exam_tokens', {})[str(rs['id'])] = token
    return _paper_out(req, _paper(release['paperId']), release, token)


@route('GET', PREFIX + r'/exam/experience/paper/detail')
def experience_paper_detail(req):
    paper = _paper(req.params.get('paperId'))
    if not paper.get('experience'):
        raise ApiError('404', '试卷不存在')
    return _paper_out(req, paper)


@route('GET', PREFIX + r'/exam/list')
def exam_list(req):
    """The nurse's released exams and trainings, then the experience papers, which are everyone's."""
    account_id = req.params.get('accountId', '')
    rows = []
    for rs in db['exam_release_students']:
        if str(rs['accountId']) == account_id:
            release = _release(rs['releasePaperId'])
            rows.append({'type': 1, 'examType': 0, 'name': _paper(release['paperId'])['name'],
                         'paperId': release['paperId'], 'releaseStudentId': rs['id'],
                         'releasePaperId': release['releasePaperId']})
    rows += [{'type': 2, 'name': t['name'], 'releasePaperId': t['releaseId']}
             for t in db['exam_trainings'] if account_id in t['accountIds']]
    rows += [{'type': 1, 'examType': 1, 'name': p['name'], 'paperId': p['id']}
             for p in db['exam_papers'].values() if p.get('experience')]
    return rows


def _letters(q, bits):
    return ''.join(LETTERS[i] for i, item in enumerate(q.get('items', [])) if item['hiddenNo'] & bits)


def _texts(answer):
    try:
        texts = json.loads((answer or {}).get('fillBlankAnswer') or '[]')
    except ValueError:
        texts = []
    return [t or '' for t in texts]


def _grade(q, answer):
    """Grades one question against its key; returns (result dict, [leaf (question, right, given)])."""
    out = {'id': q['id'], 'no': q.get('no', ''), 'type': q['type'], 'explain': q.get('explain', '')}
    if q['type'] == 6:
        children = {str(c.get('id')): c for c in (answer or {}).get('childList', [])}
        out['childList'], leaves = [], []
        for child in q['childList']:
            child_out, child_leaves = _grade(child, children.get(str(child['id'])))
            out['childList'].append(child_out)
            leaves += child_leaves
        out['result'] = all(r for _, r, _ in leaves)
        return out, leaves
    if q['type'] == 4:
        texts = _texts(answer)
        right = len(texts) == len(q['blanks']) and all(
            t.strip().lower() == b.strip().lower() for t, b in zip(texts, q['blanks']))
        out.update(fillBlankAnswer=json.dumps(texts, ensure_ascii=False), fillBlankRightAnswer='；'.join(q['blanks']))
        given = '；'.join(texts)
    elif q['type'] == 5:
        texts = _texts(answer)
        text = texts[0] if texts else ''
        right = bool(text.strip()) and all(k in text for k in q['keywords'])
        out.update(fillBlankAnswer=json.dumps(texts, ensure_ascii=False), fillBlankRightAnswer=q['reference'])
        given = text
    else:
        value = int((answer or {}).get('answer') or 0)
        right = value == q['rightAnswer']
        out.update(rightAnswer=q['rightAnswer'], choiceAnswer=_letters(q, value),
                   itemSort=','.join(str(i['id']) for i in q['items']))
        given = _letters(q, value)
    out['result'] = right
    return out, [(q, right, given)]


def _grade_paper(paper, submitted):
    answers = {str(a.get('id')): a for a in submitted.get('examQuestion') or []}
    results, leaves, wrong = [], [], []
    for q in paper['questions']:
        out, q_leaves = _grade(q, answers.get(str(q['id'])))
        results.append(out)
        leaves += q_leaves
        if not out['result']:
            wrong.append((q, q_leaves))
    score = sum(q.get('score', 0) for q, right, _ in leaves if right)
    success = sum(1 for _, right, _ in leaves if right)
    return {'examQuestionAnswerRespList': results, 'score': score, 'total': len(leaves),
            'successCount': success, 'failCount': len(leaves) - success,
            'pass': score >= paper.get('passScore', 0), 'useTime': int(submitted.get('useTime') or 0)}, wrong


def _wrong_entry(q, given):
    right = '；'.join(q['blanks']) if q['type'] == 4 else q.get('reference') if q['type'] == 5 \
        else _letters(q, q.get('rightAnswer', 0))
    return {'id': q['id'], 'exerciseType': q['type'], 'name': q['name'], 'explainStr': q.get('explain', ''),
            'imageUrl': q.get('imageUrl', ''), 'rightAnswer': right, 'wrongAnswer': given,
            'itemList': ['%s. %s' % (LETTERS[i], item['name']) for i, item in enumerate(q.get('items', []))]}


def _collect_mistakes(account_id, wrong):
    book = db['exam_mistakes'].setdefault(str(account_id), [])
    for q, leaves in wrong:
        book[:] = [e for e in book if e['id'] != q['id']]
        if q['type'] == 6:
            entry = _wrong_entry(q, '')
            entry['childList'] = [_wrong_entry(c, given) for c, right, given in leaves if not right]
        else:
            entry = _wrong_entry(q, leaves[0][2])
        book.append(entry)


def _submitted(req):
    try:
        return json.loads(req.params.get('data') or '')
    except ValueError:
        raise ApiError('400', '答卷格式错误')


@route('POST', PREFIX + r'/exam/paper/submit')
def paper_submit(req):
    submitted = _submitted(req)
    account_id = str(submitted.get('accountId'))
    rs = _release_student(submitted.get('releaseStudentId'), account_id)
    release = _release(rs['releasePaperId'])
    attempts = _attempts(release['releasePaperId'], account_id)
    if len(attempts) >= release['maxTimes']:
        raise ApiError('1001', '您已交卷，不能重复提交')
    if db.get('exam_tokens', {}).get(str(rs['id'])) != submitted.get('token'):
        raise ApiError('14', '试卷已失效，请重新进入考试')
    paper = _paper(release['paperId'])
    if str(submitted.get('paperId')) != str(paper['id']):
        raise ApiError('400', '试卷不匹配')
    graded, wrong = _grade_paper(paper, submitted)
    exam_times = len(attempts) + 1
    db['exam_records'].append({'releasePaperId': release['releasePaperId'], 'accountId': account_id,
                               'examTimes': exam_times, 'score': graded['score'], 'pass': graded['pass'],
                               'submitTime': time.strftime('%Y-%m-%d %H:%M')})
    _collect_mistakes(account_id, wrong)
    graded.update(publishResultType=release['publishResultType'], publishResultStatus=release['publishResultStatus'],
                  releaseStudentId=rs['id'], releasePaperId=release['releasePaperId'], status=1,
                  examTimes=exam_times, viewAnswer=release['viewAnswer'],
                  remainExamCount=release['maxTimes'] - exam_times,
                  retake=not graded['pass'] and exam_times < release['maxTimes'])
    return graded


@route('POST', PREFIX + r'/exam/experience/paper/submit')
def experience_paper_submit(req):
    submitted = _submitted(req)
    paper = _paper(submitted.get('paperId'))
    if not paper.get('experience'):
        raise ApiError('404', '试卷不存在')
    graded, wrong = _grade_paper(paper, submitted)
    _collect_mistakes(submitted.get('accountId'), wrong)
    graded.update(publishResultType=0, publishResultStatus=0, releaseStudentId=0, releasePaperId=0, status=1,
                  examTimes=1, viewAnswer=True, remainExamCount=0, retake=False)
    return graded


@route('GET', PREFIX + r'/exam/records')
def exam_records(req):
    release = _release(req.params.get('releasePaperId'))
    return [dict(r, published=release['published'], score=r['score'] if release['published'] else 0,
                 **({} if release['published'] else {'pass': False}))
            for r in _attempts(release['releasePaperId'], req.params.get('accountId', ''))]


def _book_out(req, entry):
    content = {k: entry.get(k) for k in ('name', 'explainStr', 'rightAnswer', 'wrongAnswer', 'itemList')}
    content['imageUrl'] = _file_url(req, entry.get('imageUrl'))
    return {'id': entry['id'], 'exerciseType': entry['exerciseType'], 'wrongExerciseCollectionContentRespDTO': content,
            'childList': [_book_out(req, c) for c in entry.get('childList', [])]}


@route('GET', PREFIX + r'/exam/mistake/list')
def mistake_list(req):
    book = db['exam_mistakes'].get(str(req.params.get('studentId', '')), [])
    page = int(req.params.get('pageNum') or 1)
    size = int(req.params.get('pageSize') or 10)
    rows = book[(page - 1) * size:page * size]
    return {'result': [_book_out(req, e) for e in rows], 'total': len(book)}


@route('POST', PREFIX + r'/exam/mistake/remove')
def mistake_remove(req):
    book = db['exam_mistakes'].get(str(req.params.get('studentId', '')), [])
    qid = str(req.params.get('id'))
    for entry in list(book):
        if str(entry['id']) == qid:
            book.remove(entry)
            return None
        children = entry.get('childList', [])
        for child in list(children):
            if str(child['id']) == qid:
                children.remove(child)
                if not children:
                    book.remove(entry)
                return None
    raise ApiError('404', '该错题不存在')


@route('GET', PREFIX + r'/exam/v2\.6\.2/QRCode')
def exam_qrcode(req):
    release_paper_id = req.params.get('releasePaperId', '')
    name = db['exam_qrcodes'].get(release_paper_id)
    if not name:
        raise ApiError('404', '二维码不存在')
    return {'url': _file_url(req, name) + '?code=exam-signin-' + release_paper_id}


@route('GET', PREFIX + r'/course/v2\.9\.3/QRCode')
def course_qrcode(req):
    release_id = req.params.get('releaseId', '')
    codes = db['exam_course_qrcodes'].get(release_id)
    if not codes:
        raise ApiError('404', '二维码不存在')
    out = [{'type': 1, 'url': _file_url(req, codes['signIn']) + '?code=course-signin-' + release_id}]
    if codes.get('signOut'):
        out.append({'type': -1, 'url': _file_url(req, codes['signOut']) + '?code=course-signout-' + release_id})
    return out
