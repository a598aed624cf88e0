-- tck.db：应用的本地库。构建时由 sqlite3 生成到 target/assets/tck.db，首次运行时 DatabaseService.check() 复制到 ComplexRes.context.db_path。
-- 设置（JdbcUtil.getSetting / write）
create table setting (name text primary key, value text);
-- 行政区划：type 1 省份、2 地级市、3 区县；namePy 为全拼小写
create table region (id integer primary key, pid integer, name text, type integer, namePy text);
create table visit_city (id integer primary key autoincrement, cityId integer, date text);
create table keyword (id integer primary key autoincrement, word text, addTime text);
create table app_message (id integer primary key, title text, sendTime text, content text, state integer, memberId integer, read integer);
create table broadcast (id integer primary key, title text, author text, front text, createTime text, url text, summary text, state integer, type integer, read integer);
-- 请求缓存：url、参数对应的原样应答及缓存时间
create table backup (url text, param text, data text, time text, primary key (url, param));
-- 图片缓存：url 对应的本地文件
create table image (url text primary key, path text, time text);

insert into region (id, pid, name, type, namePy) values
(10, 0, '江苏省', 1, 'jiangsu'),
(11, 0, '浙江省', 1, 'zhejiang'),
(19, 0, '广东省', 1, 'guangdong'),
(220, 10, '南京市', 2, 'nanjing'),
(221, 10, '苏州市', 2, 'suzhou'),
(222, 10, '无锡市', 2, 'wuxi'),
(383, 11, '杭州市', 2, 'hangzhou'),
(384, 11, '宁波市', 2, 'ningbo'),
(385, 11, '温州市', 2, 'wenzhou'),
(76, 19, '广州市', 2, 'guangzhou'),
(77, 19, '深圳市', 2, 'shenzhen'),
(2201, 220, '玄武区', 3, 'xuanwu'),
(2202, 220, '秦淮区', 3, 'qinhuai'),
(2203, 220, '鼓楼区', 3, 'gulou'),
(2211, 221, '姑苏区', 3, 'gusu'),
(2212, 221, '吴中区', 3, 'wuzhong'),
(2221, 222, '梁溪区', 3, 'liangxi'),
(3831, 383, '上城区', 3, 'shangcheng'),
(3832, 383, '西湖区', 3, 'xihu'),
(3833, 383, '滨江区', 3, 'binjiang'),
(3841, 384, '海曙区', 3, 'haishu'),
(3842, 384, '鄞州区', 3, 'yinzhou'),
(3851, 385, '鹿城区', 3, 'lucheng'),
(761, 76, '天河区', 3, 'tianhe'),
(762, 76, '越秀区', 3, 'yuexiu'),
(771, 77, '福田区', 3, 'futian'),
(772, 77, '南山区', 3, 'nanshan');
