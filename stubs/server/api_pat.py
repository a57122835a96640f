"""Stand-in back end for the patient area: a nurse's patients, adding an inpatient, hot diseases,
disease search and the course push plan. Data: data/pat.json (keys pat_*)."""
from datetime import datetime

from core import route, ApiError, db, paged

DATE_FMT = '%Y-%m-%d %H:%M'


def _int(req, name, default=0):
    return int(req.params.get(name) or default)


def _ids(text):
    return [int(x) for x in (text or '').split(',') if x.strip()]


def _disease(did):
    return next((d for d in db['pat_diseases'] if d['id'] == did), None)


def _detail(p):
    """A stored inpatient record as the app's NurseResponsiblePatientDetailVO."""
    start = datetime.strptime(p['inhospitalDate'], DATE_FMT)
    end = datetime.strptime(p['outhospitalDate'], DATE_FMT) if p.get('outhospitalDate') else datetime.now()
    return {
        'patientInhospitalId': p['id'],
        'patientInfoName': p['patientName'],
        'medicalRecordNo': p['medicalRecordNumber'],
        'bedName': p.get('bedName') or '',
        'inorout': p['inorout'],
        'inhospitalDateStr': p['inhospitalDate'],
        'inhospitalDay': (end.date() - start.date()).days + 1,
    }


@route('GET', r'/care-nurse/businessRecevicePushMessage/sendItems/pageByNurseId')
def patients_by_nurse(req):
    """The nurse's patients, newest admission first; of the request's hospital where it names one."""
    nurse, hid = _int(req, 'nurseId'), req.params.get('hospitalId')
    mine = [p for p in db['pat_patients'] if p['nurseId'] == nurse and (not hid or p['hospitalId'] == int(hid))]
    mine.sort(key=lambda p: p['inhospitalDate'], reverse=True)
    page = paged(mine, _int(req, 'pageNum', 1), _int(req, 'pageSize', 10))
    return {'result': [_detail(p) for p in page]}


@route('GET', r'/care-nurse/hospital/infoById/(\d+)')
def hospital_info(req):
    hid = int(req.groups[0])
    h = next((h for h in db['pat_hospitals'] if h['id'] == hid), None)
    if h is None:
        raise ApiError('404', '医院不存在')
    return {'accuratePush': h['accuratePush']}


@route('GET', r'/accurate-web/accurate/disease/read/app/list')
def disease_list(req):
    hid = _int(req, 'hospitalId')
    text = (req.params.get('searchContent') or '').strip()
    hot_only = req.params.get('hotDiseaseFlag') == '1'
    found = [d for d in db['pat_diseases']
             if d['hospitalId'] == hid and (not hot_only or d['hot']) and text in d['diseaseName']]
    page = paged(found, _int(req, 'pageNum', 1), _int(req, 'pageSize', 10))
    return {'result': [{'id': d['id'], 'diseaseName': d['diseaseName'], 'select': False} for d in page]}


@route('GET', r'/care-nurse/accurate/push/course/plan/list')
def push_plan(req):
    plan = []
    for did in _ids(req.params.get('diseaseIds')):
        d = _disease(did)
        if d is None:
            raise ApiError('1', '疾病不存在')
        items = sorted((p for p in db['pat_plans'] if p['diseaseId'] == did), key=lambda p: p['pushDay'])
        plan += [dict(p, diseaseName=d['diseaseName']) for p in items]
    return plan


@route('POST', r'/care-nurse/patient/inhospital/addPatient/byNurse')
def add_patient(req):
    name = (req.params.get('patientName') or '').strip()
    number = (req.params.get('medicalRecordNumber') or '').strip()
    if not name or not number:
        raise ApiError('1', '请填写患者姓名和住院号')
    hid, nurse, bed_id = _int(req, 'hospitalId'), _int(req, 'nurseId'), _int(req, 'bedId')
    disease_ids = _ids(req.params.get('diseaseIds'))
    if any(_disease(d) is None for d in disease_ids):
        raise ApiError('1', '疾病不存在')
    same = next((p for p in db['pat_patients'] if p['hospitalId'] == hid and p['inorout'] == 1
                 and p['medicalRecordNumber'] == number), None)
    if same is not None and req.params.get('coercionAdd') != 'true':
        raise ApiError('101', '住院号%s的患者%s已在院，确认申请添加吗？' % (number, same['patientName']))
    bed = next((b for b in db['pat_beds'] if b['id'] == bed_id and b['hospitalId'] == hid), None)
    new_id = max([p['id'] for p in db['pat_patients']] + [9000]) + 1
    db['pat_patients'].append({
        'id': new_id, 'nurseId': nurse, 'hospitalId': hid, 'patientName': name,
        'medicalRecordNumber': number, 'bedName': bed['name'] if bed else '', 'inorout': 1,
        'inhospitalDate': datetime.now().strftime(DATE_FMT), 'outhospitalDate': None,
        'diseaseIds': disease_ids})
    return {'patientInhospitalInfoId': new_id}
